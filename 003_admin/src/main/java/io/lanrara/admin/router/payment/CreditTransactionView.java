/*
 * Admin screen for credit transactions, reached at a route with an optional transactionId segment.
 * It fills the hooks of AbstractMainView with the credit entity class, the id parameter name and
 * the CREDIT section. Before entry, it builds a search form scoped to one credit type.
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
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.payment.credit.data.CreditTransactionAdminSearchForm;

@Route(value = "credit-trans-management/:transactionId?", layout = MainLayout.class)
public class CreditTransactionView extends AbstractMainView {

	@Override
	protected Class getTargetEntityClass() {
		return CreditEntityService.ENTITY_CLASS;
	}

	@Override
	protected String getIdPropertyName() {
		// Must match the optional :transactionId segment declared in the @Route path.
		return "transactionId";
	}

	@Override
	protected boolean overrideBeforeEnterProcess(BeforeEnterEvent event) {
		String type = CurrentRequestHelper.getRequestParameter("sectionSubType");
		// The sectionSubType request parameter selects the credit type, with CUSTOMER_CREDIT given
		// as the default.
		CreditType creditType = EnumTypeUtil.getEnumType(CreditType.class, type, CreditType.CUSTOMER_CREDIT);
		// The creditType field is hidden, and the search form set up below carries that value
		// instead.
		excludeFields = ArrayUtil.make("creditType");
		searchForm = new CreditTransactionAdminSearchForm()
				.withCreditType(creditType);

		return true;
	}

	@Override
	protected SectionType getSectionType() {
		return SectionType.CREDIT;
	}
}
