/*
 * Turns the createdBy and updatedBy fields of a viewed form into readable user names, for entities
 * assignable to HasAudit. postViewEntityForm takes the form from the holder and checks each of the
 * two properties. Where a property is present, its stored user id goes to the subclass's
 * getUserInformation, and the result is written as the field's display value. A blank id hides the
 * field instead. The form is changed in place, and the method returns HANDLED_CONTINUE rather than
 * HANDLED.
 */
package io.lanrara.admin.view.service.entity.extension;

import io.lanrara.admin.view.service.entity.data.EntityRequest;
import io.lanrara.common.extension.ExtensionResultHolder;
import io.lanrara.common.extension.ExtensionResultStatusType;
import io.lanrara.common.jpa.domain.template.presentation.HasAudit;
import io.lanrara.common.presentation.component.EntityForm;
import io.lanrara.common.presentation.component.field.Field;
import io.lanrara.common.presentation.component.metadata.EntityMetadata;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;

import static io.lanrara.common.extension.ExtensionResultStatusType.HANDLED_CONTINUE;

/**
 * HasAudit 의 postViewEntityForm 에 CreatedBy / UpdatedBy 값을 추출하여 Display Value 로 표준화 하는 작업 수행.
 * 상속하여, getUserInformation 메소드를 구현하면 된다.
 */
public abstract class AuditExtensionHandler extends AbstractAdminEntityServiceExtensionHandler {
	public AuditExtensionHandler(@Qualifier(AdminModuleExtensionManager.NAME) final AdminModuleExtensionManager moduleManager) {
	}

	/**
	 * This may return null. setUserName then leaves the field's display value unchanged.
	 */
	protected abstract UserInfo getUserInformation(final String userId);

	@Override
	protected Class<?> getAssignableClass() {
		return HasAudit.class;
	}

	@Override
	public ExtensionResultStatusType postViewEntityForm(final Class<?> metadataEntityClass, final EntityMetadata entityMetadata, final EntityRequest request, final ExtensionResultHolder<EntityForm> resultHolder) {
		final EntityForm entityForm = resultHolder.getResult();
		setUserNames(entityForm, "createdBy", "updatedBy");
		return HANDLED_CONTINUE;
	}

	private void setUserNames(final EntityForm entityForm, final String... propertyNames) {
		// ArrayUtils.isNotEmpty is false for both a null and an empty array, so in either case no
		// field is touched.
		if(ArrayUtils.isNotEmpty(propertyNames)) {
			for (final String propertyName : propertyNames) {
				// A property missing from the form is skipped, so a form without updatedBy is not
				// an error.
				if(entityForm.getFields().containsKey(propertyName)) {
					final Field field = entityForm.getFields().get(propertyName);
					setUserName(field);
				}
			}
		}
	}

	private void setUserName(final Field field) {
		// The local is named createdBy, but it holds the value of whichever field is passed,
		// updatedBy included.
		final String createdBy = field.getValue();
		if(StringUtils.isNotBlank(createdBy)) {
			final UserInfo info = getUserInformation(createdBy);
			if(info != null) {
				// The display value has the form name(loginName); for example, name A and login a1
				// give "A(a1)".
				final String creator = info.getName() + "(" + info.getLoginName() + ")";
				field.setDisplayValue(creator);
			}
		} else {
			// StringUtils.isNotBlank is false for null, empty and whitespace-only values, so each
			// of those hides the field.
			field.setHidden(true);
		}
	}

    @Getter
    @Setter
    public static class UserInfo {
        /**
         * Lombok generates the public getters and setters that setUserName reads these two fields
         * through.
         */
        protected String name;
        protected String loginName;
    }
}
