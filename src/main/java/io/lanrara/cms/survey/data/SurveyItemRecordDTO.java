/*
 * A plain serializable record with Lombok accessors: a user's id, user name and login name, a name
 * with a friendly value, an active flag and a creation time.
 */
package io.lanrara.cms.survey.data;

import java.time.LocalDateTime;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * SurveyItemRecordDTO
 */
@Getter
@Setter
public class SurveyItemRecordDTO implements Serializable {

    private Long id;
    private String userId;
    private String userName;
    private String loginName;
    private String name;
    private String friendlyValue;
    private boolean active;
    private LocalDateTime createdAt;
}
