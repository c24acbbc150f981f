/*
 * Holds a postal address as a JPA embeddable, so its fields map to columns of the owning entity's
 * table rather than to a table of its own. Lombok supplies getters and setters, and each
 * with-method sets one field and returns this so an address can be built in one chained
 * expression.
 */
package io.lanrara.common.jpa.domain.embedded;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A postal address embedded in an entity: two address lines, a detail line, city, state, postal
 * code and country.
 */
@Getter
@Setter
@Embeddable
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three address lines allow 500 characters. The remaining columns use JPA's default column
     * length of 255.
     */
    @Column(name = "ADDRESS1", length = 500)
    protected String address1;

    @Column(name = "ADDRESS2", length = 500)
    protected String address2;

    @Column(name = "ADDRESS_DETAIL", length = 500)
    protected String addressDetail;

    /**
     * City, state, postal code and country are free text; nothing here checks or normalises them.
     */
    @Column(name = "CITY")
    protected String city;

    @Column(name = "STATE")
    protected String state;

    @Column(name = "POSTAL_CODE")
    protected String postalCode;

    @Column(name = "COUNTRY")
    protected String country;

    public Address withAddress1(String address1) {
        this.address1 = address1;
        return this;
    }

    public Address withAddress2(String address2) {
        this.address2 = address2;
        return this;
    }

    public Address withAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
        return this;
    }

    public Address withCity(String city) {
        this.city = city;
        return this;
    }

    public Address withState(String state) {
        this.state = state;
        return this;
    }

    public Address withPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public Address withCountry(String country) {
        this.country = country;
        return this;
    }
}
