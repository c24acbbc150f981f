package io.lanrara.event.search.data;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * PopularWordCountDTO
 */
@Getter
@Setter
public class PopularWordCountDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDate searchLocalDate;

    private Long id;
}
