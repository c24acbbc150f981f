// Stand-in for the platform's CMS profile service, reached over HTTP in production; here an
// in-memory stand-in keeping users' community profiles in MemoryStore.
package io.lanrara.endpoint.cms;

import io.lanrara.cms.profile.data.ProfileCreateRequest;
import io.lanrara.cms.profile.data.ProfileDTO;
import io.lanrara.cms.profile.data.ProfileSearchForm;
import io.lanrara.cms.profile.data.ProfileUpdateRequest;
import io.lanrara.common.user.data.UserDTO;
import io.lanrara.common.user.data.UserSearchForm;
import io.lanrara.common.web.response.ResponseListWrapper;
import io.lanrara.common.web.response.ResponseWrapper;
import io.lanrara.stub.MemoryStore;
import org.springframework.stereotype.Service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Profiles (one per user, unique nickname); archiving a user's profiles sets them archived.
 */
@Service("rcmProfileClientService")
public class ProfileClientService extends CmsStandIn {

    public ResponseListWrapper<ProfileDTO, ProfileSearchForm> searchProfiles(ProfileSearchForm searchForm) {
        return search(ProfileDTO.class, searchForm, null);
    }

    public ResponseWrapper<ProfileDTO> findProfile(String id) {
        return found(store.find(ProfileDTO.class, id), "profile", id);
    }

    public ResponseWrapper<ProfileDTO> findProfileByUserId(String userId) {
        return found(findBy(ProfileDTO.class, "userId", userId), "profile of user", userId);
    }

    public ResponseWrapper<Boolean> isDuplicateProfileName(String nickname) {
        return ok(findBy(ProfileDTO.class, "nickname", nickname).isPresent());
    }

    public ResponseWrapper<ProfileDTO> createProfile(ProfileCreateRequest request) {
        return ok(create(ProfileDTO.class, request));
    }

    /** Updates the profile; the request's attributes come in text form ("name:value,name:value") and replace the stored ones. */
    public ResponseWrapper<ProfileDTO> updateProfile(String id, ProfileUpdateRequest request) {
        Optional<ProfileDTO> profile = update(ProfileDTO.class, id, request);
        if (request != null && request.getProfileAttributes() != null) {
            profile.ifPresent(p -> {
                Map<String, String> attributes = new LinkedHashMap<>();
                for (String pair : StringUtils.split(request.getProfileAttributes(), ',')) {
                    attributes.put(StringUtils.substringBefore(pair, ":"), StringUtils.substringAfter(pair, ":"));
                }
                p.setProfileAttributes(attributes);
                store.save(p);
            });
        }
        return found(profile, "profile", id);
    }

    public ResponseWrapper<ProfileDTO> updateProfile(Long id, ProfileUpdateRequest request) {
        return updateProfile(id == null ? null : String.valueOf(id), request);
    }

    public ResponseWrapper<Boolean> archiveProfilesByUserId(List<String> userIds) {
        List<Object> ids = store.list(ProfileDTO.class, p -> userIds.contains(String.valueOf(MemoryStore.property(p, "userId"))), null).stream()
                .map(p -> MemoryStore.property(p, "id")).toList();
        return ids.isEmpty() ? ok(false) : change(ProfileDTO.class, ids, "archived", true);
    }

    public ResponseListWrapper<UserDTO, UserSearchForm> getUsersNotMappedProfile(UserSearchForm searchForm) {
        return search(UserDTO.class, searchForm, u -> findBy(ProfileDTO.class, "userId", u.getId()).isEmpty());
    }
}
