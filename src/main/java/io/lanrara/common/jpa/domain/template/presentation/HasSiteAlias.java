package io.lanrara.common.jpa.domain.template.presentation;

/**
 * Presentation of a record that belongs to a site of the tenant, named by the site's alias. The
 * implementing class holds the field.
 *
 * @param <T> the implementing class
 */
public interface HasSiteAlias<T> {

    String getSiteAlias();

    void setSiteAlias(String siteAlias);
}
