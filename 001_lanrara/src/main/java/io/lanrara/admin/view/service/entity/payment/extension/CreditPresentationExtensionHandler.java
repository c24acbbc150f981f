/*
 * Declares the presentation hooks for credit screens, which are dispatched through
 * CreditPresentationExtensionManager. The collection handler casts that manager's proxy to this
 * interface.
 */
package io.lanrara.admin.view.service.entity.payment.extension;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.service.entity.data.BreadCrumbCriteria;
import io.lanrara.common.extension.ExtensionHandler;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.presentation.component.EntitySupported;
import io.lanrara.common.presentation.component.field.CollectionRecord;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.payment.credit.data.CreditTransactionDTO;

public interface CreditPresentationExtensionHandler extends ExtensionHandler {

  ExtensionResultStatusType getBreadCrumbCriteria(SectionType sectionType, ExtensionResultHolder<BreadCrumbCriteria> resultHolder);

  /**
   * The added flag says whether the record lists added or subtracted transactions, and the
   * collection handler passes true for added and false for subtracted.
   */
  ExtensionResultStatusType addRollbackButtonToCollectionRecord(CreditTransactionDTO transactionDto, CollectionRecord record, boolean added);

  ExtensionResultStatusType getUploadFieldOnCreateForm(EntitySupported entitySupported, Field<?, ?> field, ExtensionResultHolder<Object> resultHolder);
}
