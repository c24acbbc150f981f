// Stand-in for the platform's CMS group (community) service (newer interface, groups by id),
// reached over HTTP in production; here an in-memory stand-in keeping groups and their roles,
// grades, join fields, members and boards in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.group.data.GroupBoardCreateRequest;
import io.lanrara.cms.group.data.GroupBoardDTO;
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
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import org.springframework.stereotype.Service;

import lombok.RequiredArgsConstructor;

/**
 * Groups addressed by id (or alias), with what belongs to them. What this interface shares with
 * {@link GroupClientService} is served by it; this one keeps the group's attributes out of the
 * group and finds a group board by its id.
 */
@Service("rcmCmsGroupClientService")
@RequiredArgsConstructor
public class CmsGroupClientService extends GroupStandIn {

    private final GroupClientService groups;

    public ResponseWrapper<GroupDTO> findGroup(Long id) {
        return findGroupBy(id);
    }

    public ResponseWrapper<GroupDTO> findGroupByAlias(String alias) {
        return findGroupBy(alias);
    }

    public ResponseListWrapper<GroupBoardDTO, GroupBoardSearchForm> searchGroupBoards(Long groupId, GroupBoardSearchForm searchForm) {
        return groups.searchGroupBoards(groupId, searchForm);
    }

    public ResponseWrapper<GroupBoardDTO> findGroupBoard(Long groupId, Long groupBoardId) {
        return child(GroupBoardDTO.class, groupId, groupBoardId);
    }

    public ResponseWrapper<GroupBoardDTO> createGroupBoard(GroupBoardCreateRequest request) {
        return groups.createGroupBoard(request);
    }

    public ResponseWrapper<GroupBoardDTO> updateGroupBoard(GroupBoardUpdateRequest request) {
        return groups.updateGroupBoard(request);
    }

    public ResponseListWrapper<GroupDTO, GroupSearchForm> searchGroups(GroupSearchForm searchForm) {
        return groups.searchGroups(searchForm);
    }

    public ResponseWrapper<GroupDTO> createGroup(GroupCreateRequest request) {
        return findBy(GroupDTO.class, "alias", request.getAlias()).isPresent() ? fail(409, "Group alias already in use: " + request.getAlias())
                : ok(create(GroupDTO.class, request, "active", true));
    }

    public ResponseWrapper<GroupDTO> updateGroup(Long groupId, GroupUpdateRequest request) {
        return found(update(group(groupId), request), "group", groupId);
    }

    public ResponseWrapper<Boolean> closeGroups(Long[] groupIds) {
        return groups.closeGroups(groupIds);
    }

    public ResponseListWrapper<GroupRoleDTO, GroupRoleSearchForm> searchGroupRoles(Long groupId, GroupRoleSearchForm searchForm) {
        return groups.searchGroupRoles(groupId, searchForm);
    }

    public ResponseWrapper<GroupRoleDTO> findGroupRole(Long groupId, Long id) {
        return groups.findGroupRole(groupId, id);
    }

    public ResponseWrapper<GroupRoleDTO> addGroupRole(Long groupId, GroupRoleCreateRequest request) {
        return groups.addGroupRole(groupId, request);
    }

    public ResponseWrapper<GroupRoleDTO> updateGroupRole(Long groupId, Long id, GroupRoleUpdateRequest request) {
        return groups.updateGroupRole(groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupRoles(Long groupId, Long[] ids) {
        return groups.deleteGroupRoles(groupId, ids);
    }

    public ResponseListWrapper<GroupGradeDTO, GroupGradeSearchForm> searchGroupGrades(Long groupId, GroupGradeSearchForm searchForm) {
        return groups.searchGroupGrades(groupId, searchForm);
    }

    public ResponseWrapper<GroupGradeDTO> findGroupGrade(Long groupId, Long id) {
        return groups.findGroupGrade(groupId, id);
    }

    public ResponseWrapper<GroupGradeDTO> addGroupGrade(Long groupId, GroupGradeCreateRequest request) {
        return groups.addGroupGrade(groupId, request);
    }

    public ResponseWrapper<GroupGradeDTO> updateGroupGrade(Long groupId, Long id, GroupGradeUpdateRequest request) {
        return groups.updateGroupGrade(groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupGrades(Long groupId, Long[] ids) {
        return groups.deleteGroupGrades(groupId, ids);
    }

    public ResponseListWrapper<GroupJoinFieldDTO, GroupJoinFieldSearchForm> searchGroupJoinFields(Long groupId, GroupJoinFieldSearchForm searchForm) {
        return groups.searchGroupJoinFields(groupId, searchForm);
    }

    public ResponseWrapper<GroupJoinFieldDTO> findGroupJoinField(Long groupId, Long id) {
        return groups.findGroupJoinField(groupId, id);
    }

    public ResponseWrapper<GroupJoinFieldDTO> addGroupJoinField(Long groupId, GroupJoinFieldCreateRequest request) {
        return groups.addGroupJoinField(groupId, request);
    }

    public ResponseWrapper<GroupJoinFieldDTO> updateGroupJoinField(Long groupId, Long id, GroupJoinFieldUpdateRequest request) {
        return groups.updateGroupJoinField(groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupJoinFields(Long groupId, Long[] ids) {
        return groups.deleteGroupJoinFields(groupId, ids);
    }

    public ResponseListWrapper<MemberDTO, MemberSearchForm> searchGroupMembers(Long groupId, MemberSearchForm searchForm) {
        return groups.searchGroupMembers(groupId, searchForm);
    }

    public ResponseWrapper<MemberDTO> findGroupMember(Long groupId, Long id) {
        return groups.findGroupMember(groupId, id);
    }

    public ResponseWrapper<MemberDTO> findGroupMemberByUserId(Long groupId, String userId) {
        return groups.findGroupMemberByUserId(groupId, userId);
    }

    public ResponseWrapper<MemberDTO> createGroupMember(Long groupId, MemberCreateRequest request) {
        return groups.createGroupMember(groupId, request);
    }

    public ResponseWrapper<MemberDTO> updateGroupMember(Long groupId, Long id, MemberUpdateRequest request) {
        return groups.updateGroupMember(groupId, id, request);
    }

    public ResponseWrapper<Boolean> deleteGroupMembers(Long groupId, Long[] ids) {
        return groups.deleteGroupMembers(groupId, ids);
    }

    public ResponseWrapper<Boolean> deleteGroupBoards(Long groupId, Long[] ids) {
        return groups.deleteGroupBoards(groupId, ids);
    }
}
