/*
 * Holds query paths for StatusType, which is treated as an embedded bean rather than an entity.
 * StatusType adds no properties of its own here. Every public path is copied from a QEnumType
 * built on this same path, so a query on statusType.messageKey reaches the property declared in
 * the EnumType supertype while staying rooted at this path.
 */
package io.lanrara.admin.revision.service.type;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.enumeration.QEnumType;

/**
 * QStatusType is a Querydsl query type for StatusType
 */
public class QStatusType extends BeanPath<StatusType> {

    private static final long serialVersionUID = -222179410L;

    public static final QStatusType statusType = new QStatusType("statusType");

    /**
     * Must stay above the fields that read from it. Instance initializers run in declaration
     * order, and a forward reference to _super would not compile.
     */
    public final QEnumType _super = new QEnumType(this);

    public final StringPath appropriateMessageKey = _super.appropriateMessageKey;

    public final StringPath description = _super.description;

    public final StringPath friendlyType = _super.friendlyType;

    public final StringPath messageKey = _super.messageKey;

    /**
     * A numeric path, so order supports comparisons and sorting, such as gt or asc.
     */
    public final NumberPath<Integer> order = _super.order;

    public final StringPath prefix = _super.prefix;

    public final StringPath subTypeMapKey = _super.subTypeMapKey;

    /**
     * Map paths typed with QEnumType as the value query type, so looking up a key returns a
     * QEnumType for the nested entry.
     */
    public final MapPath<String, EnumType<?>, QEnumType> subTypes = _super.subTypes;

    //inherited
    public final StringPath translatedType = _super.translatedType;

    /**
     * Like the fields above, this path is the same object as the one in _super, not a separate
     * path.
     */
    public final StringPath type = _super.type;

    public QStatusType(String variable) {
        super(StatusType.class, PathMetadataFactory.forVariable(variable));
    }

    public QStatusType(Path<? extends StatusType> path) {
        super(path.getType(), path.getMetadata());
    }

    public QStatusType(PathMetadata metadata) {
        super(StatusType.class, metadata);
    }

}
