// Stand-in for io.lanrara.tenant.translate.service.TranslateManageService (skeleton)
package io.lanrara.tenant.translate.service;

import org.springframework.stereotype.Service;

/**
 * TranslateManageService stand-in.
 */
@Service("rcmTranslateManageService")
public class TranslateManageService {
}
