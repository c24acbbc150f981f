// skeleton
package io.lanrara.tenant.management.service;

public class CustomOptionCache {
}
