package io.lanrara.cms.whistle.data;

import io.lanrara.cms.whistle.service.type.WhistleStatusType;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An admin's decision on a whistled target: the target, the status it moves to (blinded or
 * cleared) and the reason given.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class WhistleAuditForm implements Serializable {

    /**
     * Id of the whistle target.
     */
    private Long id;

    private WhistleStatusType statusType;

    private String cause;
}
