package io.lanrara.cms.whistle.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * WhistleListDTO
 */
@Getter
@Setter
public class WhistleListDTO implements Serializable {

}
