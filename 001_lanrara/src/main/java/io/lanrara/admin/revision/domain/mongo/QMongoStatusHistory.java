/*
 * Holds typed query paths for MongoStatusHistory. Both sectionType and statusType are nested query
 * types, so their inner properties, such as a section's url or a status's messageKey, can be used
 * in predicates. Every constructor delegates to the three-argument one. Its PathInits decides, per
 * property, whether each nested path is built at once or left null. The accessors sectionType()
 * and statusType() fill in a null path on first call, so code should read the nested paths through
 * them rather than through the protected fields.
 */
package io.lanrara.admin.revision.domain.mongo;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.PathInits;
import com.querydsl.core.types.dsl.StringPath;

import io.lanrara.admin.revision.service.type.QStatusType;
import io.lanrara.admin.router.QSectionType;

/**
 * QMongoStatusHistory is a Querydsl query type for MongoStatusHistory
 */
public class QMongoStatusHistory extends EntityPathBase<MongoStatusHistory> {

    private static final long serialVersionUID = 46336313L;

    /**
     * Default initialization setting, applied by the constructors that receive no explicit
     * PathInits.
     */
    private static final PathInits INITS = PathInits.DIRECT2;

    public static final QMongoStatusHistory mongoStatusHistory = new QMongoStatusHistory("mongoStatusHistory");

    public final StringPath description = createString("description");

    public final StringPath entityId = createString("entityId");

    public final StringPath id = createString("id");

    public final StringPath loginName = createString("loginName");

    /**
     * Not final because it may be null until sectionType() assigns it.
     */
    protected QSectionType sectionType;

    public final BooleanPath status = createBoolean("status");

    /**
     * Not final for the same reason; it is filled by statusType() when the constructor skipped it.
     */
    protected QStatusType statusType;

    public final StringPath title = createString("title");

    public QMongoStatusHistory(String variable) {
        this(MongoStatusHistory.class, PathMetadataFactory.forVariable(variable), INITS);
    }

    public QMongoStatusHistory(Path<? extends MongoStatusHistory> path) {
        // PathInits.getFor works out the settings for this path from its metadata, with INITS as
        // the fallback.
        this(path.getType(), path.getMetadata(), PathInits.getFor(path.getMetadata(), INITS));
    }

    public QMongoStatusHistory(PathMetadata metadata) {
        this(metadata, PathInits.getFor(metadata, INITS));
    }

    public QMongoStatusHistory(PathMetadata metadata, PathInits inits) {
        this(MongoStatusHistory.class, metadata, inits);
    }

    public QMongoStatusHistory(Class<? extends MongoStatusHistory> type, PathMetadata metadata, PathInits inits) {
        super(type, metadata, inits);
        // Each nested path is checked on its own, so one can be built eagerly while the other
        // stays null.
        this.sectionType = inits.isInitialized("sectionType") ? new QSectionType(forProperty("sectionType")) : null;
        this.statusType = inits.isInitialized("statusType") ? new QStatusType(forProperty("statusType")) : null;
    }

    /**
     * Returns the nested section path, creating it on the first call when the constructor left it
     * null. Later calls return the stored instance.
     */
    public QSectionType sectionType() {
        if (sectionType == null) {
            sectionType = new QSectionType(forProperty("sectionType"));
        }
        return sectionType;
    }

    /**
     * Same lazy pattern for statusType: the first call builds it from the "statusType" property if
     * needed, then the stored path is reused.
     */
    public QStatusType statusType() {
        if (statusType == null) {
            statusType = new QStatusType(forProperty("statusType"));
        }
        return statusType;
    }

}
