/*
 * Answers a request mapping that declares no path with the fixed text "root".
 */
package io.lanrara.admin.controller;

import org.springframework.web.bind.annotation.RequestMapping;

public class AdminTestController {

    @RequestMapping
    public String getRoot() {
        return "root";
    }
}
