// Stand-in for the platform's CMS group (community) service, reached over HTTP in production; here
// an in-memory stand-in keeping groups and their roles, grades, join fields, members, attributes,
// boards, board managers, articles and comments in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.board.data.ArticleCreateRequest;
import io.lanrara.cms.board.data.ArticleDTO;
import io.lanrara.cms.board.data.ArticleDeleteRequest;
import io.lanrara.cms.board.data.ArticleDeleteResponse;
import io.lanrara.cms.board.data.ArticleSearchForm;
import io.lanrara.cms.board.data.ArticleUpdateRequest;
import io.lanrara.cms.board.data.BoardManagerDTO;
import io.lanrara.cms.board.data.BoardManagerRequest;
import io.lanrara.cms.board.data.BoardManagerSearchForm;
import io.lanrara.cms.board.data.CommentCreateRequest;
import io.lanrara.cms.board.data.CommentDTO;
import io.lanrara.cms.board.data.CommentDeleteRequest;
import io.lanrara.cms.board.data.CommentDeleteResponse;
import io.lanrara.cms.board.data.CommentSearchForm;
import io.lanrara.cms.board.data.CommentUpdateRequest;
import io.lanrara.cms.field.data.FieldGroupDTO;
import io.lanrara.cms.group.data.GroupAdminMenuDTO;
import io.lanrara.cms.group.data.GroupAdminMenuListDTO;
import io.lanrara.cms.group.data.GroupBoardCreateRequest;
import io.lanrara.cms.group.data.GroupBoardDTO;
import io.lanrara.cms.group.data.GroupBoardDeleteRequest;
import io.lanrara.cms.group.data.GroupBoardFieldUpdateRequest;
import io.lanrara.cms.group.data.GroupBoardSearchForm;
import io.lanrara.cms.group.data.GroupBoardUpdateRequest;
import io.lanrara.cms.group.data.GroupCreateRequest;
import io.lanrara.cms.group.data.GroupDTO;
import io.lanrara.cms.group.data.GroupGradeCreateRequest;
import io.lanrara.cms.group.data.GroupGradeDTO;
import io.lanrara.cms.group.data.GroupGradeSearchForm;
import io.lanrara.cms.group.data.GroupGradeUpdateRequest;
import io.lanrara.cms.group.data.GroupJoinFieldCreateRequest;
import io.lanrara.cms.group.data.GroupJoinFieldDTO;
import io.lanrara.cms.group.data.GroupJoinFieldSearchForm;
import io.lanrara.cms.group.data.GroupJoinFieldUpdateRequest;
import io.lanrara.cms.group.data.GroupRoleCreateRequest;
import io.lanrara.cms.group.data.GroupRoleDTO;
import io.lanrara.cms.group.data.GroupRoleSearchForm;
import io.lanrara.cms.group.data.GroupRoleUpdateRequest;
import io.lanrara.cms.group.data.GroupSearchForm;
import io.lanrara.cms.group.data.GroupUpdateRequest;
import io.lanrara.cms.group.data.MemberCreateRequest;
import io.lanrara.cms.group.data.MemberDTO;
import io.lanrara.cms.group.data.MemberSearchForm;
import io.lanrara.cms.group.data.MemberUpdateRequest;
import io.lanrara.common.jpa.domain.data.AttributeDTO;
import io.lanrara.common.jpa.domain.data.AttributeSearchForm;
import io.lanrara.common.user.domain.User;
import io.lanrara.common.user.service.UserSearchService;
import io.lanrara.common.user.service.UserServiceHelper;
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.Optional;

/**
 * Groups and what belongs to them. Methods taking a group take its alias or its id.
 */
@Service("rcmGroupClientService")
public class GroupClientService extends GroupStandIn {

    static final String SERVICE_ID = "GROUP";

    @Autowired
    private UserSearchService users;

    /** Open groups (closed ones are gone) by the form; with exactMatch its values must be equal, not contained. */
    public ResponseListWrapper<GroupDTO, GroupSearchForm> searchGroups(GroupSearchForm searchForm) {
        return search(GroupDTO.class, searchForm, g -> !g.isClosed() && (!searchForm.isExactMatch() || searchForm.getSearchValues().entrySet().stream()
                .allMatch(e -> StringUtils.isEmpty(String.valueOf(e.getValue())) || String.valueOf(e.getValue()).equals(String.valueOf(MemoryStore.property(g, e.getKey()))))));
    }

    /** The group, with its attributes as a name/value map. */
    public ResponseWrapper<GroupDTO> findGroup(Object group) {
        ResponseWrapper<GroupDTO> found = findGroupBy(group);
        if (!found.isError()) {
            Map<String, String> attributes = new LinkedHashMap<>();
            for (AttributeDTO attribute : attributes(group)) {
                attributes.put(attribute.getName(), attribute.getValue());
            }
            found.getData().setGroupAttributes(attributes);
        }
        return found;
    }

    /**
     * Creates an active group owned by the user the request names (its user id, or its user text:
     * "name (login name)" or the login name; none: the signed-in user), who becomes its first
     * member under the request's nickname.
     */
    public ResponseWrapper<GroupDTO> createGroup(GroupCreateRequest request) {
        if (findBy(GroupDTO.class, "alias", request.getAlias()).isPresent()) {
            return fail(409, "Group alias already in use: " + request.getAlias());
        }
        String owner = owner(request);
        if (owner == null) {
            return fail(404, "Not found: user " + request.getUser());
        }
        GroupDTO created = create(GroupDTO.class, request, "active", true, "userId", owner);
        putAttributes(created.getId(), request.getGroupAttributes());
        createGroupMember(created.getId(), new MemberCreateRequest().withUserId(owner).withNickname(request.getNickname()));
        return ok(created);
    }

    private String owner(GroupCreateRequest request) {
        if (StringUtils.isNotEmpty(request.getUserId())) {
            return request.getUserId();
        }
        String text = request.getUser();
        if (StringUtils.isEmpty(text)) {
            return currentUserId();
        }
        String loginName = text.endsWith(")") && text.contains("(") ? StringUtils.substringBetween(text.substring(text.lastIndexOf('(')), "(", ")") : text;
        User user = users.getUserByLoginName(loginName);
        return user == null ? null : String.valueOf(user.getId());
    }

    public ResponseWrapper<GroupDTO> updateGroup(Object group, GroupUpdateRequest request) {
        ResponseWrapper<GroupDTO> updated = found(update(group(group), request), "group", group);
        if (!updated.isError()) {
            putAttributes(updated.getData().getId(), request.getGroupAttributes());
        }
        return updated;
    }

    /** Sets each attribute of the request on the group (replacing the value of the same name). */
    private void putAttributes(Object group, List<AttributeDTO> requested) {
        for (AttributeDTO attribute : requested == null ? List.<AttributeDTO>of() : requested) {
            Optional<AttributeDTO> same = attributes(group).stream().filter(a -> Objects.equals(a.getName(), attribute.getName())).findFirst();
            if (same.isPresent()) {
                updateGroupAttribute(group, same.get().getId(), attribute.getName(), attribute.getValue());
            } else {
                addGroupAttribute(group, attribute.getName(), attribute.getValue());
            }
        }
    }

    private List<AttributeDTO> attributes(Object group) {
        List<String> own = childIds(AttributeDTO.class, group);
        return store.list(AttributeDTO.class, a -> own.contains(String.valueOf(MemoryStore.property(a, "id"))), null);
    }

    public ResponseWrapper<Boolean> updateGroupActiveStatus(Object group, boolean active) {
        return found(update(group(group), null, "active", active).map(g -> true), "group", group);
    }

    public ResponseWrapper<Boolean> updateGroupApprovedStatus(Object group, boolean approved) {
        return found(update(group(group), null, "approved", approved).map(g -> true), "group", group);
    }

    /** Closes the groups (they become inactive and closed). */
    public ResponseWrapper<Boolean> closeGroups(Object[] groups) {
        boolean closed = false;
        for (Object group : groups) {
            closed |= update(group(group), null, "active", false, "closed", true).isPresent();
        }
        return ok(closed);
    }

    /** The active groups that show an admin menu, oldest first. */
    public ResponseWrapper<GroupAdminMenuListDTO> getAdminMenuGroups() {
        List<GroupAdminMenuDTO> menus = new ArrayList<>();
        for (GroupDTO group : store.list(GroupDTO.class, g -> g.isShowAdminMenu() && g.isActive() && !g.isClosed(), Comparator.comparing(GroupDTO::getId))) {
            GroupAdminMenuDTO menu = new GroupAdminMenuDTO();
            BeanUtils.copyProperties(group, menu);
            menus.add(menu);
        }
        GroupAdminMenuListDTO list = new GroupAdminMenuListDTO();
        list.setAdminMenus(menus);
        return ok(list);
    }

    public ResponseWrapper<String> createGroupExportDataAndGetAssetUrl(DataExportRequest<?> request) {
        return export(GroupDTO.class, request);
    }

    public ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> searchGroupRoles(Object group, GroupRoleSearchForm searchForm) {
        return children(GroupRoleDTO.class, group, searchForm);
    }

    public ResponseWrapper<GroupRoleDTO> findGroupRole(Object group, Long id) {
        return child(GroupRoleDTO.class, group, id);
    }

    public ResponseWrapper<GroupRoleDTO> addGroupRole(Object group, GroupRoleCreateRequest request) {
        return addChild(GroupRoleDTO.class, group, request);
    }

    public ResponseWrapper<GroupRoleDTO> updateGroupRole(Object group, Long id, GroupRoleUpdateRequest request) {
        return updateChild(GroupRoleDTO.class, group, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupRoles(Object group, Long[] ids) {
        return deleteChildren(GroupRoleDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> searchGroupGrades(Object group, GroupGradeSearchForm searchForm) {
        return children(GroupGradeDTO.class, group, searchForm);
    }

    public ResponseWrapper<GroupGradeDTO> findGroupGrade(Object group, Long id) {
        return child(GroupGradeDTO.class, group, id);
    }

    public ResponseWrapper<GroupGradeDTO> addGroupGrade(Object group, GroupGradeCreateRequest request) {
        return addChild(GroupGradeDTO.class, group, request);
    }

    public ResponseWrapper<GroupGradeDTO> updateGroupGrade(Object group, Long id, GroupGradeUpdateRequest request) {
        return updateChild(GroupGradeDTO.class, group, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupGrades(Object group, Long[] ids) {
        return deleteChildren(GroupGradeDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> searchGroupJoinFields(Object group, GroupJoinFieldSearchForm searchForm) {
        return children(GroupJoinFieldDTO.class, group, searchForm);
    }

    public ResponseWrapper<GroupJoinFieldDTO> findGroupJoinField(Object group, Long id) {
        return child(GroupJoinFieldDTO.class, group, id);
    }

    /** Adds an active join field. */
    public ResponseWrapper<GroupJoinFieldDTO> addGroupJoinField(Object group, GroupJoinFieldCreateRequest request) {
        return addChild(GroupJoinFieldDTO.class, group, request, "active", true);
    }

    public ResponseWrapper<GroupJoinFieldDTO> updateGroupJoinField(Object group, Long id, GroupJoinFieldUpdateRequest request) {
        return updateChild(GroupJoinFieldDTO.class, group, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupJoinFields(Object group, Long[] ids) {
        return deleteChildren(GroupJoinFieldDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<MemberDTO, MemberSearchForm> searchGroupMembers(Object group, MemberSearchForm searchForm) {
        return children(MemberDTO.class, group, searchForm);
    }

    public ResponseWrapper<MemberDTO> findGroupMember(Object group, Long id) {
        return child(MemberDTO.class, group, id);
    }

    public ResponseWrapper<MemberDTO> findGroupMemberByUserId(Object group, String userId) {
        return memberByUserId(group, userId);
    }

    /** Adds the user as a member (with the user's login name, the nickname given or else the user's name, and the profile image). */
    public ResponseWrapper<MemberDTO> createGroupMember(Object group, MemberCreateRequest request) {
        User user = UserServiceHelper.getUserData(request.getUserId());
        if (user == null) {
            return fail(404, "Not found: user " + request.getUserId());
        }
        return addChild(MemberDTO.class, group, request, "loginName", user.getLoginName(),
                "nickname", StringUtils.defaultIfEmpty(request.getNickname(), StringUtils.defaultIfEmpty(user.getName(), user.getLoginName())),
                "assetUrl", request.getAsset() == null ? null : request.getAsset().getAssetUrl());
    }

    public ResponseWrapper<MemberDTO> updateGroupMember(Object group, Long id, MemberUpdateRequest request) {
        return updateChild(MemberDTO.class, group, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupMembers(Object group, Long[] ids) {
        return deleteChildren(MemberDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<AttributeDTO, AttributeSearchForm> searchGroupAttributes(Object group, AttributeSearchForm searchForm) {
        return children(AttributeDTO.class, group, searchForm);
    }

    public ResponseWrapper<AttributeDTO> findGroupAttribute(Object group, Long id) {
        return child(AttributeDTO.class, group, id);
    }

    public ResponseWrapper<Boolean> addGroupAttribute(Object group, String name, String value) {
        return done(addChild(AttributeDTO.class, group, null, "name", name, "value", value));
    }

    public ResponseWrapper<Boolean> updateGroupAttribute(Object group, Long id, String name, String value) {
        return done(child(AttributeDTO.class, group, id).isError() ? child(AttributeDTO.class, group, id)
                : found(update(AttributeDTO.class, id, null, "name", name, "value", value), "attribute", id));
    }

    private static ResponseWrapper<Boolean> done(ResponseWrapper<?> result) {
        return result.isError() ? new ResponseWrapper<Boolean>().withError(result.getError()) : ok(true);
    }

    public ResponseWrapper<Boolean> deleteGroupAttributes(Object group, Long[] ids) {
        return deleteChildren(AttributeDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> searchGroupBoards(GroupBoardSearchForm searchForm) {
        return search(GroupBoardDTO.class, searchForm, null);
    }

    public ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> searchGroupBoards(Object group, GroupBoardSearchForm searchForm) {
        return children(GroupBoardDTO.class, group, searchForm);
    }

    /** @param board the board's alias (or the group board's id) */
    public ResponseWrapper<GroupBoardDTO> findGroupBoard(Object group, Object board) {
        return found(groupBoard(group, board), "group board", group, board);
    }

    public ResponseWrapper<GroupBoardDTO> createGroupBoard(GroupBoardCreateRequest request) {
        return addChild(GroupBoardDTO.class, request.getGroupId(), request, "active", true);
    }

    public ResponseWrapper<GroupBoardDTO> createGroupBoard(Object group, GroupBoardCreateRequest request) {
        return addChild(GroupBoardDTO.class, group, request, "active", true);
    }

    public ResponseWrapper<GroupBoardDTO> updateGroupBoard(GroupBoardUpdateRequest request) {
        return found(update(GroupBoardDTO.class, request.getId(), request), "group board", request.getId());
    }

    public ResponseWrapper<GroupBoardDTO> updateGroupBoard(Object group, Object board, GroupBoardUpdateRequest request) {
        return found(update(groupBoard(group, board), request), "group board", group, board);
    }

    public ResponseWrapper<Boolean> updateGroupBoardActiveStatus(Object group, Object board, boolean active) {
        return found(update(groupBoard(group, board), null, "active", active).map(b -> true), "group board", group, board);
    }

    /** Deletes the boards the request names by group alias and board alias. */
    public ResponseWrapper<Boolean> deleteGroupBoards(GroupBoardDeleteRequest request) {
        boolean deleted = false;
        Object pairs = MemoryStore.property(request, "groupBoardAliases");
        for (Object pair : pairs instanceof Iterable<?> iterable ? iterable : List.of()) {
            Optional<GroupBoardDTO> board = groupBoard(MemoryStore.property(pair, "groupAlias"), MemoryStore.property(pair, "boardAlias"));
            deleted |= board.isPresent() && !deleteChildren(GroupBoardDTO.class, MemoryStore.property(pair, "groupAlias"), List.of(board.get().getId())).isError();
        }
        return ok(deleted);
    }

    public ResponseWrapper<Boolean> deleteGroupBoards(Object group, Long[] ids) {
        return deleteChildren(GroupBoardDTO.class, group, List.of(ids));
    }

    public ResponseListWrapper<FieldGroupDTO, DefaultSearchForm> getGroupBoardFieldGroups(Object group, Object board, DefaultSearchForm searchForm) {
        List<String> ids = groupBoard(group, board).map(b -> linked(BoardClientService.BOARD_FIELD_GROUP, b.getId())).orElse(List.of());
        return listOf(searchForm, store.page(FieldGroupDTO.class, idIn(ids), null, searchForm.getPage(), searchForm.getPageSize()));
    }

    public ResponseWrapper<Boolean> updateGroupBoardFieldGroups(Object group, Object board, GroupBoardFieldUpdateRequest request) {
        return groupBoard(group, board).map(b -> {
            link(BoardClientService.BOARD_FIELD_GROUP, b.getId(), ids(request.getFieldGroupIds()), false);
            return link(BoardClientService.BOARD_FIELD_GROUP, b.getId(), ids(request.getRemovalFieldGroupIds()), true);
        }).orElseGet(() -> fail(404, "Not found: group board " + group + " " + board));
    }

    public ResponseListWrapper<BoardManagerDTO, BoardManagerSearchForm> searchGroupBoardManagers(BoardManagerSearchForm searchForm) {
        return search(BoardManagerDTO.class, searchForm, null);
    }

    public ResponseWrapper<BoardManagerDTO> findGroupBoardManager(String boardAlias, Long id) {
        return found(findIn(BoardManagerDTO.class, id, "boardAlias", boardAlias), "board manager", boardAlias, id);
    }

    /** Adds (or, with remove, removes) the request's users as managers of the group's board. */
    public ResponseWrapper<Boolean> setGroupBoardManager(BoardManagerRequest request) {
        for (Object userId : ids(request.getUserIds())) {
            deleteWhere(BoardManagerDTO.class, m -> has(m, "boardAlias", request.getBoardAlias(), "userId", userId));
            if (!request.isRemove()) {
                create(BoardManagerDTO.class, request, "userId", userId);
            }
        }
        return ok(true);
    }

    public ResponseWrapper<Boolean> deleteGroupBoardManagers(String boardAlias, MultipleIdForm form) {
        return deleteWhere(BoardManagerDTO.class, idIn(ids(form.getIds())).and(m -> has(m, "boardAlias", boardAlias)));
    }

    public ResponseListWrapper<ArticleDTO, ArticleSearchForm> searchGroupArticles(ArticleSearchForm searchForm) {
        return search(ArticleDTO.class, searchForm, a -> has(a, "serviceId", SERVICE_ID));
    }

    public ResponseWrapper<ArticleDTO> findGroupArticle(String groupAlias, String boardAlias, Long id, String userId) {
        return found(groupArticle(groupAlias, boardAlias, id), "group article", groupAlias, boardAlias, id);
    }

    public ResponseWrapper<ArticleDTO> createGroupArticle(String groupAlias, String boardAlias, ArticleCreateRequest request) {
        return groupBoard(groupAlias, boardAlias).isEmpty() ? fail(404, "Not found: group board " + groupAlias + " " + boardAlias)
                : ok(create(ArticleDTO.class, request, "groupAlias", groupAlias, "boardAlias", boardAlias, "serviceId", SERVICE_ID));
    }

    public ResponseWrapper<ArticleDTO> updateGroupArticle(String groupAlias, String boardAlias, Long id, ArticleUpdateRequest request) {
        return found(update(groupArticle(groupAlias, boardAlias, id), request), "group article", groupAlias, boardAlias, id);
    }

    public ResponseWrapper<Boolean> updateGroupArticleActiveStatus(String groupAlias, String boardAlias, Long id, boolean active) {
        return found(update(groupArticle(groupAlias, boardAlias, id), null, "active", active).map(a -> true), "group article", id);
    }

    public ResponseWrapper<Boolean> updateGroupArticleApprovedStatus(String groupAlias, String boardAlias, Long id, boolean approved) {
        return found(update(groupArticle(groupAlias, boardAlias, id), null, "approved", approved).map(a -> true), "group article", id);
    }

    public ResponseWrapper<ArticleDeleteResponse> deleteGroupArticles(ArticleDeleteRequest request) {
        delete(ArticleDTO.class, idsIn(request, "id", "articleIds", "identifiers"));
        return ok(new ArticleDeleteResponse());
    }

    public ResponseListWrapper<CommentDTO, CommentSearchForm> searchGroupComments(CommentSearchForm searchForm) {
        return search(CommentDTO.class, searchForm, null);
    }

    public ResponseWrapper<CommentDTO> findGroupComment(String groupAlias, String boardAlias, Long id, String userId) {
        return found(findIn(CommentDTO.class, id, "boardAlias", boardAlias), "group comment", groupAlias, boardAlias, id);
    }

    public ResponseWrapper<CommentDTO> createGroupComment(String groupAlias, String boardAlias, Long articleId, CommentCreateRequest request) {
        return ok(create(CommentDTO.class, request, "groupAlias", groupAlias, "boardAlias", boardAlias, "articleId", articleId, "serviceId", SERVICE_ID));
    }

    public ResponseWrapper<CommentDTO> updateGroupComment(String groupAlias, String boardAlias, Long id, CommentUpdateRequest request) {
        return found(update(findIn(CommentDTO.class, id, "boardAlias", boardAlias), request), "group comment", groupAlias, boardAlias, id);
    }

    public ResponseWrapper<CommentDeleteResponse> deleteGroupComments(CommentDeleteRequest request) {
        delete(CommentDTO.class, idsIn(request, "commentIds", "identifiers"));
        return ok(new CommentDeleteResponse());
    }

    private Optional<ArticleDTO> groupArticle(String groupAlias, String boardAlias, Long id) {
        return findIn(ArticleDTO.class, id, "groupAlias", groupAlias, "boardAlias", boardAlias);
    }
}
