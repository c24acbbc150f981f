package io.lanrara.common.presentation.component;

import java.io.Serializable;

/**
 * Route conditions a section may give to its header; no section gives any.
 */
public class RouteCriteria implements Serializable {
}
