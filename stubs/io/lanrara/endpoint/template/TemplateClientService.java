// Stand-in for io.lanrara.endpoint.template.TemplateClientService (skeleton)
package io.lanrara.endpoint.template;

import org.springframework.stereotype.Service;

/**
 * TemplateClientService stand-in.
 */
@Service("rcmTemplateClientService")
public class TemplateClientService {
}
