package io.lanrara.event.shortenurl.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * ShortenUrlDTO
 */
@Getter
@Setter
public class ShortenUrlDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shortUrl;

    private Long id;
}
