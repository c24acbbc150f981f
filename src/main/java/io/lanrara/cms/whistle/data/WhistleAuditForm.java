package io.lanrara.cms.whistle.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleAuditForm
 */
@Getter
@Setter
public class WhistleAuditForm implements Serializable {

}
