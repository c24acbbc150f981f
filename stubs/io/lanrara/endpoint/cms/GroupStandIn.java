// Stand-in support for the platform's CMS group (community) service, reached over HTTP in
// production: the shared in-memory behaviour of the two group client services below.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.common.web.request.data.SearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.data.domain.Page;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Groups, addressed by alias or id, and the records that belong to a group (roles, grades, join
 * fields, members, boards, attributes), linked to it in the store.
 */
abstract class GroupStandIn extends CmsStandIn {

    /** @return the group with this alias, or else with this id. */
    protected Optional<GroupDTO> group(Object key) {
        Optional<GroupDTO> byAlias = findBy(GroupDTO.class, "alias", key);
        return byAlias.isPresent() ? byAlias : store.find(GroupDTO.class, key);
    }

    protected ResponseWrapper<GroupDTO> findGroupBy(Object key) {
        return found(group(key), "group", key);
    }

    protected static String kind(Class<?> type) {
        return "group-" + type.getSimpleName();
    }

    /** @return the ids of the group's records of this class. */
    protected List<String> childIds(Class<?> type, Object groupKey) {
        return group(groupKey).map(g -> linked(kind(type), g.getId())).orElse(List.of());
    }

    protected <T, F extends SearchForm<?>> ResponseListWrapper<T, F> children(Class<T> type, Object groupKey, F form) {
        return group(groupKey).isEmpty() ? notFoundList(form, groupKey) : search(type, form, idIn(childIds(type, groupKey)));
    }

    protected <T> ResponseWrapper<T> child(Class<T> type, Object groupKey, Object id) {
        return found(store.find(type, id).filter(r -> childIds(type, groupKey).contains(String.valueOf(id))), type.getSimpleName(), groupKey, id);
    }

    /** Creates a record of the group from the request (with its groupId and groupAlias). */
    protected <T> ResponseWrapper<T> addChild(Class<T> type, Object groupKey, Object request, Object... pairs) {
        return group(groupKey).map(g -> {
            T record = create(type, request, pairs);
            update(Optional.of(record), null, "groupId", g.getId(), "groupAlias", g.getAlias());
            link(kind(type), g.getId(), List.of(io.lanrara.stub.MemoryStore.property(record, "id")), false);
            return ok(record);
        }).orElseGet(() -> fail(404, "Not found: group " + groupKey));
    }

    protected <T> ResponseWrapper<T> updateChild(Class<T> type, Object groupKey, Object id, Object request) {
        return child(type, groupKey, id).isError() ? child(type, groupKey, id) : found(update(type, id, request), type.getSimpleName(), id);
    }

    protected ResponseWrapper<Boolean> deleteChildren(Class<?> type, Object groupKey, Collection<?> ids) {
        List<String> own = childIds(type, groupKey);
        List<?> deletable = ids.stream().filter(id -> own.contains(String.valueOf(id))).toList();
        group(groupKey).ifPresent(g -> link(kind(type), g.getId(), deletable, true));
        return delete(type, deletable);
    }

    /** @return the group's board with this board alias (or, as text, this group board id). */
    protected Optional<GroupBoardDTO> groupBoard(Object groupKey, Object boardKey) {
        List<String> own = childIds(GroupBoardDTO.class, groupKey);
        return store.list(GroupBoardDTO.class, b -> own.contains(String.valueOf(io.lanrara.stub.MemoryStore.property(b, "id")))
                && (has(b, "boardAlias", boardKey) || has(b, "id", boardKey)), null).stream().findFirst();
    }

    protected ResponseWrapper<MemberDTO> memberByUserId(Object groupKey, String userId) {
        List<String> own = childIds(MemberDTO.class, groupKey);
        return found(store.list(MemberDTO.class, m -> own.contains(String.valueOf(io.lanrara.stub.MemoryStore.property(m, "id"))) && has(m, "userId", userId), null)
                .stream().findFirst(), "member", groupKey, userId);
    }

    private static <T, F extends SearchForm<?>> ResponseListWrapper<T, F> notFoundList(F form, Object groupKey) {
        ResponseListWrapper<T, F> result = listOf(form, Page.empty());
        result.setError(new io.lanrara.common.exception.error.ErrorDTO().withStatus(404).withMessage("Not found: group " + groupKey));
        return result;
    }
}
