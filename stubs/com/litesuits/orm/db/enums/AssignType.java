/*
 * Replacement for the litesuits ORM annotations, written for this project from what its callers
 * use; not the library's code. LiteOrmManager reads them at run time.
 */
package com.litesuits.orm.db.enums;

/** Who assigns a primary key: the database on insert, or the app before saving. */
public enum AssignType {
    AUTO_INCREMENT,
    BY_MYSELF
}
