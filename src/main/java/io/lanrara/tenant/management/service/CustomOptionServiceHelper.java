package io.lanrara.tenant.management.service;

public final class CustomOptionServiceHelper {
}
