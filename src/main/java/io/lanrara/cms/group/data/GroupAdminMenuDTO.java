/*
 * One entry of the group admin menu list: a group's alias and its display name.
 */
package io.lanrara.cms.group.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * GroupAdminMenuDTO
 */
@Getter
@Setter
public class GroupAdminMenuDTO implements Serializable {

    private String alias;
    private String name;
}
