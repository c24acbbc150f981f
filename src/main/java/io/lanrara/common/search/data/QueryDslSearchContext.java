package io.lanrara.common.search.data;

import io.lanrara.common.jpa.query.type.ConditionOperatorType;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.util.BytecodeUtil;
import io.lanrara.common.web.request.data.FieldsSearchForm;
import io.lanrara.common.web.request.data.PagingCriteria;
import io.lanrara.common.web.request.data.SearchForm;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.PathBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Turns a search form into a Querydsl predicate and a page request for an entity.
 * <p>
 * The named search fields are read from the form (its property of that name, or else its search
 * value) and each non-empty value becomes a condition: texts match in part unless the form asks
 * for exact matches or the property is an id, other values match exactly. The form's tenant
 * restricts entities that have a tenant, and further conditions can be added.
 */
public class QueryDslSearchContext {

    private final PathBuilder<?> entity;

    private final Set<String> entityProperties;

    private final FieldsSearchForm<?> searchForm;

    private final BooleanBuilder predicate = new BooleanBuilder();

    private Predicate tenantPredicate;

    /**
     * @param root query root of the entity
     * @param entityClass entity class
     * @param searchForm the search form
     * @param searchFields properties of the form that restrict the search
     */
    public QueryDslSearchContext(EntityPath<?> root, Class<?> entityClass, FieldsSearchForm<?> searchForm, String... searchFields) {
        this.entity = new PathBuilder<>(entityClass, root.getMetadata());
        this.entityProperties = BytecodeUtil.getAllFields(entityClass, false).stream().map(Field::getName).collect(Collectors.toSet());
        this.searchForm = searchForm;

        if (searchForm instanceof SearchForm<?> form && StringUtils.isNotEmpty(form.getTenantAlias()) && entityProperties.contains("tenantAlias")) {
            tenantPredicate = entity.get("tenantAlias").eq(form.getTenantAlias());
        }
        if (searchForm != null && searchFields != null) {
            final BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(searchForm);
            for (String field : searchFields) {
                Object value = wrapper.isReadableProperty(field) ? wrapper.getPropertyValue(field) : null;
                if (value == null) {
                    value = searchForm.getValue(field);
                }
                addFieldPredicate(field, value);
            }
        }
    }

    private void addFieldPredicate(String property, Object value) {
        if (isEmpty(value)) {
            return;
        }
        if (value instanceof String text && !searchForm.isExactMatch() && !StringUtils.endsWithIgnoreCase(property, "id")) {
            predicate.and(entity.getString(property).containsIgnoreCase(text));
            return;
        }
        predicate.and(entity.get(property).eq(value));
    }

    /**
     * Adds a condition on a property; an empty value adds nothing.
     *
     * @param operator how the condition joins the earlier ones (AND when null)
     * @param property property of the entity (dotted for nested properties)
     * @param conditionType comparison (EQUAL when null)
     * @param value the value compared with
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addSearchPredicate(ConditionOperatorType operator, String property, QueryConditionType conditionType, Object value) {
        if (isEmpty(value)) {
            return;
        }
        final String condition = conditionType == null ? "EQUAL" : conditionType.name();
        final BooleanExpression expression;
        if (condition.contains("LIKE") || condition.contains("CONTAIN")) {
            expression = condition.startsWith("NOT") ? entity.getString(property).containsIgnoreCase(String.valueOf(value)).not()
                    : entity.getString(property).containsIgnoreCase(String.valueOf(value));
        } else if (condition.startsWith("NOT_IN")) {
            expression = entity.get(property).in((Collection) toCollection(value)).not();
        } else if (condition.equals("IN")) {
            expression = entity.get(property).in((Collection) toCollection(value));
        } else if (condition.startsWith("NOT")) {
            expression = entity.get(property).ne(value);
        } else if (value instanceof Comparable comparable && (condition.startsWith("GREATER") || condition.startsWith("LESS") || condition.startsWith("GT") || condition.startsWith("LT") || condition.startsWith("GOE") || condition.startsWith("LOE"))) {
            final ComparablePath path = entity.getComparable(property, (Class) comparable.getClass());
            final boolean orEqual = condition.contains("EQUAL") || condition.startsWith("GOE") || condition.startsWith("LOE");
            final boolean greater = condition.startsWith("GREATER") || condition.startsWith("GT") || condition.startsWith("GOE");
            expression = greater ? (orEqual ? path.goe(comparable) : path.gt(comparable)) : (orEqual ? path.loe(comparable) : path.lt(comparable));
        } else {
            expression = entity.get(property).eq(value);
        }
        if (operator != null && "OR".equals(operator.name())) {
            predicate.or(expression);
        } else {
            predicate.and(expression);
        }
    }

    private static Collection<?> toCollection(Object value) {
        if (value instanceof Collection<?> collection) {
            return collection;
        }
        if (value instanceof Object[] array) {
            return List.of(array);
        }
        if (value instanceof String text) {
            return List.of(StringUtils.stripAll(StringUtils.split(text, ',')));
        }
        return List.of(value);
    }

    private static boolean isEmpty(Object value) {
        return value == null
                || value instanceof String text && StringUtils.isBlank(text)
                || value instanceof Collection<?> collection && collection.isEmpty()
                || value instanceof Object[] array && array.length == 0;
    }

    /**
     * @return the conditions, or null when there are none
     */
    public Predicate getSearchPredicate() {
        final Predicate conditions = predicate.hasValue() ? predicate.getValue() : null;
        return tenantPredicate == null ? conditions : new BooleanBuilder(tenantPredicate).and(conditions).getValue();
    }

    /**
     * The page of the form, sorted as the form says; where it says nothing, newest first when the
     * entity has a creation time. The screens sort by the platform's audit path
     * ("created.createdAt"): where the entity keeps that value in a property of its own
     * ("createdAt"), the path's last name is sorted by.
     *
     * @return the page request
     */
    public Pageable getPageable() {
        final List<Sort.Order> orders = new ArrayList<>();
        if (searchForm != null) {
            for (Map.Entry<String, Sort.Direction> entry : searchForm.getSort().entrySet()) {
                String property = entry.getKey();
                if (!entityProperties.contains(StringUtils.substringBefore(property, "."))
                        && entityProperties.contains(StringUtils.substringAfterLast(property, "."))) {
                    property = StringUtils.substringAfterLast(property, ".");
                }
                orders.add(new Sort.Order(entry.getValue(), property));
            }
        }
        if (orders.isEmpty() && entityProperties.contains("createdAt")) {
            orders.add(Sort.Order.desc("createdAt"));
        }
        final int page = searchForm == null ? 0 : searchForm.getPage();
        final int pageSize = searchForm == null ? PagingCriteria.DEFAULT_PAGE_SIZE : searchForm.getPageSize();
        return PageRequest.of(page, pageSize, Sort.by(orders));
    }
}
