package io.lanrara.event.search.data;

import io.lanrara.common.presentation.annotation.AdminEntity;
import io.lanrara.common.presentation.annotation.AdminField;
import io.lanrara.common.presentation.annotation.Enumeration;
import io.lanrara.common.presentation.annotation.HeaderField;
import io.lanrara.common.presentation.type.PresentationFieldType;
import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * One search of a popular word: the day it was searched on and the device it came from (listed,
 * read only, under the popular word).
 */
@Getter
@Setter
@AdminEntity(name = "PopularWordCount", readOnly = true)
public class PopularWordCountDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @AdminField(order = 1, fieldType = PresentationFieldType.ID, headerField = @HeaderField(order = 1, searchable = false))
    private Long id;

    @AdminField(order = 1000, fieldType = PresentationFieldType.LONG, hidden = true)
    private Long popularWordId;

    /** The day of the search (shown as "searchDate"). */
    @AdminField(name = "PopularWordCount_SearchDate", propertyName = "searchDate", order = 100, readOnly = true,
            fieldType = PresentationFieldType.DATE, headerField = @HeaderField(order = 100))
    private LocalDate searchLocalDate;

    @AdminField(name = "PopularWordCount_DeviceType", order = 200, readOnly = true, fieldType = PresentationFieldType.ENUMERATION,
            enumeration = @Enumeration(enumType = "io.lanrara.common.util.type.DeviceType"), headerField = @HeaderField(order = 200))
    private DeviceType deviceType;
}
