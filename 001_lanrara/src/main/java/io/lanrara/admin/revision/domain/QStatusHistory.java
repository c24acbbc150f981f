/*
 * Holds typed query paths for StatusHistory entities. The static statusHistory instance is the
 * usual root. Each field initializer creates one property path from its name string. The boolean
 * status can be filtered directly, and both enum-typed properties are comparable values. The
 * constructors only vary in where the root metadata comes from.
 */
package io.lanrara.admin.revision.domain;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparablePath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.admin.revision.service.type.StatusType;
import io.lanrara.admin.router.SectionType;

/**
 * QStatusHistory is a Querydsl query type for StatusHistory
 */
public class QStatusHistory extends EntityPathBase<StatusHistory> {

    private static final long serialVersionUID = -330742127L;

    public static final QStatusHistory statusHistory = new QStatusHistory("statusHistory");

    public final StringPath description = createString("description");

    public final StringPath entityId = createString("entityId");

    public final StringPath id = createString("id");

    public final StringPath loginName = createString("loginName");

    public final ComparablePath<SectionType> sectionType = createComparable("sectionType", SectionType.class);

    /**
     * As a BooleanPath, status supports isTrue, isFalse and eq predicates.
     */
    public final BooleanPath status = createBoolean("status");

    /**
     * statusType is compared as a whole value. Unlike QMongoStatusHistory, no inner properties of
     * StatusType can be reached from this path.
     */
    public final ComparablePath<StatusType> statusType = createComparable("statusType", StatusType.class);

    public final StringPath title = createString("title");

    public QStatusHistory(String variable) {
        super(StatusHistory.class, PathMetadataFactory.forVariable(variable));
    }

    /**
     * The path's own type is used rather than StatusHistory.class, so a path typed as a subclass
     * keeps that subclass.
     */
    public QStatusHistory(Path<? extends StatusHistory> path) {
        super(path.getType(), path.getMetadata());
    }

    public QStatusHistory(PathMetadata metadata) {
        super(StatusHistory.class, metadata);
    }

}
