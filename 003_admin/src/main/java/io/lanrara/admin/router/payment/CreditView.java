/*
 * Serves the credit-management page for one credit type, chosen by the sectionSubType request
 * parameter. Both overrides resolve that parameter the same way, with CUSTOMER_CREDIT as the
 * default. The permission check adds the resolved type to the URL it checks. The pre-enter hook
 * pins the search form to that type and hides the creditType field.
 */
package io.lanrara.admin.router.payment;

import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.Route;

import io.lanrara.admin.router.SectionType;
import io.lanrara.admin.view.AbstractMainView;
import io.lanrara.admin.view.layout.MainLayout;
import io.lanrara.admin.view.resolver.CurrentRequestHelper;
import io.lanrara.admin.view.service.entity.payment.CreditEntityService;
import io.lanrara.common.jpa.domain.type.CreditType;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.payment.credit.data.CreditSearchForm;

@Route(value = "credit-management/:creditId?", layout = MainLayout.class)
public class CreditView extends AbstractMainView {


    @Override
    protected Class getTargetEntityClass() {
        return CreditEntityService.ENTITY_CLASS;
    }

    @Override
    protected String getIdPropertyName() {
        return "creditId";
    }

    @Override
    protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
        String type = CurrentRequestHelper.getRequestParameter("sectionSubType");

        // The third argument is the default, used when the parameter does not resolve to a
        // CreditType.
        CreditType creditType = EnumTypeUtil.getEnumType(CreditType.class, type, CreditType.CUSTOMER_CREDIT);

        // The field is hidden because the search form below is already fixed to a single type.
        this.excludeFields = ArrayUtil.make("creditType");
        this.searchForm = (FieldsSearchForm) new CreditSearchForm().withCreditType(creditType);

        return true;
    }

    @Override
    protected boolean hasViewRole(BeforeEnterEvent event) {
        // Resolved again here rather than shared, so this check does not depend on the pre-enter
        // hook having run first.
        String type = CurrentRequestHelper.getRequestParameter("sectionSubType");
        CreditType creditType = EnumTypeUtil.getEnumType(CreditType.class, type, CreditType.CUSTOMER_CREDIT);

        String currentPath = event.getLocation().getPath();

        // For a path of "credit-management" this gives "credit-management?sectionSubType="
        // followed by creditType.getType(), so each credit type is checked as its own URL.
        currentPath = currentPath + "?sectionSubType=" + creditType.getType();

        return checkViewPermissionUsingUrl(currentPath);
    }


    @Override
    protected SectionType getSectionType() {
        return SectionType.CREDIT;
    }
}
