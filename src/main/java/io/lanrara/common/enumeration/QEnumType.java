/*
 * Gives Querydsl typed paths to the properties of an EnumType, so queries can refer to them by
 * name. Each field is a child path of this bean path, created under the property name given.
 */
package io.lanrara.common.enumeration;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BeanPath;
import com.querydsl.core.types.dsl.MapPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Querydsl query type for {@link EnumType}; the query types of its subclasses reuse its paths.
 */
public class QEnumType extends BeanPath<EnumType<?>> {

    private static final long serialVersionUID = 1L;

    public final StringPath appropriateMessageKey = createString("appropriateMessageKey");

    public final StringPath description = createString("description");

    public final StringPath friendlyType = createString("friendlyType");

    public final StringPath messageKey = createString("messageKey");

    public final NumberPath<Integer> order = createNumber("order", Integer.class);

    public final StringPath prefix = createString("prefix");

    public final StringPath subTypeMapKey = createString("subTypeMapKey");

    /**
     * The raw casts are needed because EnumType.class cannot carry the generic type the map path
     * expects; the map's values are typed by QEnumType.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final MapPath<String, EnumType<?>, QEnumType> subTypes = this.<String, EnumType<?>, QEnumType>createMap("subTypes", String.class, (Class) EnumType.class, QEnumType.class);

    public final StringPath translatedType = createString("translatedType");

    public final StringPath type = createString("type");

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QEnumType(String variable) {
        // Root path for a query variable, typed as EnumType.
        super((Class) EnumType.class, PathMetadataFactory.forVariable(variable));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QEnumType(Path<? extends EnumType> path) {
        // Keeps the type and metadata of the given path, so a path to a subclass stays typed as
        // that subclass.
        super((Class) path.getType(), path.getMetadata());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QEnumType(PathMetadata metadata) {
        // Path at the given metadata, typed as EnumType.
        super((Class) EnumType.class, metadata);
    }
}
