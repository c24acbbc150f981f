// Stand-in for the platform's CMS group (community) service (newer interface, groups by id),
// reached over HTTP in production; here an in-memory stand-in keeping groups and their roles,
// grades, join fields, members and boards in MemoryStore.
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
import io.lanrara.common.util.data.MultipleIdForm;
import io.lanrara.common.web.request.data.DataExportRequest;
import io.lanrara.common.web.request.data.DefaultSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Groups addressed by id (or alias), with what belongs to them.
 */
@Service("rcmCmsGroupClientService")
public class CmsGroupClientService extends GroupStandIn {

    public ResponseWrapper<GroupDTO> findGroup(Long id) {
        return findGroupBy(id);
    }

    public ResponseWrapper<GroupDTO> findGroupByAlias(String alias) {
        return findGroupBy(alias);
    }

    public ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> searchGroupBoards(Long groupId, GroupBoardSearchForm searchForm) {
        return children(GroupBoardDTO.class, groupId, searchForm);
    }

    public ResponseWrapper<GroupBoardDTO> findGroupBoard(Long groupId, Long groupBoardId) {
        return child(GroupBoardDTO.class, groupId, groupBoardId);
    }

    public ResponseWrapper<GroupBoardDTO> createGroupBoard(GroupBoardCreateRequest request) {
        return addChild(GroupBoardDTO.class, request.getGroupId(), request, "active", true);
    }

    public ResponseWrapper<GroupBoardDTO> updateGroupBoard(GroupBoardUpdateRequest request) {
        return found(update(GroupBoardDTO.class, request.getId(), request), "group board", request.getId());
    }

    public ResponseListWrapper<GroupDTO, GroupSearchForm> searchGroups(GroupSearchForm searchForm) {
        return search(GroupDTO.class, searchForm, null);
    }

    public ResponseWrapper<GroupDTO> createGroup(GroupCreateRequest request) {
        return findBy(GroupDTO.class, "alias", request.getAlias()).isPresent() ? fail(409, "Group alias already in use: " + request.getAlias())
                : ok(create(GroupDTO.class, request, "active", true));
    }

    public ResponseWrapper<GroupDTO> updateGroup(Long groupId, GroupUpdateRequest request) {
        return found(update(group(groupId), request), "group", groupId);
    }

    public ResponseWrapper<Boolean> closeGroups(Long[] groupIds) {
        boolean closed = false;
        for (Long groupId : groupIds) {
            closed |= update(group(groupId), null, "active", false, "closed", true).isPresent();
        }
        return ok(closed);
    }

    public ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> searchGroupRoles(Long groupId, GroupRoleSearchForm searchForm) {
        return children(GroupRoleDTO.class, groupId, searchForm);
    }

    public ResponseWrapper<GroupRoleDTO> findGroupRole(Long groupId, Long id) {
        return child(GroupRoleDTO.class, groupId, id);
    }

    public ResponseWrapper<GroupRoleDTO> addGroupRole(Long groupId, GroupRoleCreateRequest request) {
        return addChild(GroupRoleDTO.class, groupId, request);
    }

    public ResponseWrapper<GroupRoleDTO> updateGroupRole(Long groupId, Long id, GroupRoleUpdateRequest request) {
        return updateChild(GroupRoleDTO.class, groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupRoles(Long groupId, Long[] ids) {
        return deleteChildren(GroupRoleDTO.class, groupId, List.of(ids));
    }

    public ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> searchGroupGrades(Long groupId, GroupGradeSearchForm searchForm) {
        return children(GroupGradeDTO.class, groupId, searchForm);
    }

    public ResponseWrapper<GroupGradeDTO> findGroupGrade(Long groupId, Long id) {
        return child(GroupGradeDTO.class, groupId, id);
    }

    public ResponseWrapper<GroupGradeDTO> addGroupGrade(Long groupId, GroupGradeCreateRequest request) {
        return addChild(GroupGradeDTO.class, groupId, request);
    }

    public ResponseWrapper<GroupGradeDTO> updateGroupGrade(Long groupId, Long id, GroupGradeUpdateRequest request) {
        return updateChild(GroupGradeDTO.class, groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupGrades(Long groupId, Long[] ids) {
        return deleteChildren(GroupGradeDTO.class, groupId, List.of(ids));
    }

    public ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> searchGroupJoinFields(Long groupId, GroupJoinFieldSearchForm searchForm) {
        return children(GroupJoinFieldDTO.class, groupId, searchForm);
    }

    public ResponseWrapper<GroupJoinFieldDTO> findGroupJoinField(Long groupId, Long id) {
        return child(GroupJoinFieldDTO.class, groupId, id);
    }

    public ResponseWrapper<GroupJoinFieldDTO> addGroupJoinField(Long groupId, GroupJoinFieldCreateRequest request) {
        return addChild(GroupJoinFieldDTO.class, groupId, request);
    }

    public ResponseWrapper<GroupJoinFieldDTO> updateGroupJoinField(Long groupId, Long id, GroupJoinFieldUpdateRequest request) {
        return updateChild(GroupJoinFieldDTO.class, groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupJoinFields(Long groupId, Long[] ids) {
        return deleteChildren(GroupJoinFieldDTO.class, groupId, List.of(ids));
    }

    public ResponseListWrapper<MemberDTO, MemberSearchForm> searchGroupMembers(Long groupId, MemberSearchForm searchForm) {
        return children(MemberDTO.class, groupId, searchForm);
    }

    public ResponseWrapper<MemberDTO> findGroupMember(Long groupId, Long id) {
        return child(MemberDTO.class, groupId, id);
    }

    public ResponseWrapper<MemberDTO> findGroupMemberByUserId(Long groupId, String userId) {
        return memberByUserId(groupId, userId);
    }

    public ResponseWrapper<MemberDTO> createGroupMember(Long groupId, MemberCreateRequest request) {
        return addChild(MemberDTO.class, groupId, request);
    }

    public ResponseWrapper<MemberDTO> updateGroupMember(Long groupId, Long id, MemberUpdateRequest request) {
        return updateChild(MemberDTO.class, groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupMembers(Long groupId, Long[] ids) {
        return deleteChildren(MemberDTO.class, groupId, List.of(ids));
    }

    public ResponseWrapper<Boolean> deleteGroupBoards(Long groupId, Long[] ids) {
        return deleteChildren(GroupBoardDTO.class, groupId, List.of(ids));
    }
}
