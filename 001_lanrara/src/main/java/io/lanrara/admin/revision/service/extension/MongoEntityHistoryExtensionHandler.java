/*
 * Declares no members; enabled only when the mongo provider flag is true or unset.
 */
package io.lanrara.admin.revision.service.extension;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;

@ConditionalOnExpression("${platform.config.provider.mongo:true}")
public class MongoEntityHistoryExtensionHandler {

}
