package io.lanrara.common.presentation.component;

import java.io.Serializable;

/**
 * Route conditions a section may give to its header; the sections built so far give none.
 */
public class RouteCriteria implements Serializable {
}
