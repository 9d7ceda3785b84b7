/*
 * Declares the Room database with four DAO getters, one per table; DrvAppDataBase_Impl supplies
 * lazily built single instances.
 */
package com.pririvia.co.de.eng.lcdb;

import androidx.room.RoomDatabase;

import unnamed.FileMetaDataDao;
import unnamed.ImageStateDao;
import unnamed.PingEventDao;
import unnamed.PingLocEventDao;

public abstract class DrvAppDataBase extends RoomDatabase {
    public abstract PingEventDao pingEventDao();
    public abstract PingLocEventDao pingLocEventDao();
    public abstract FileMetaDataDao fileMetaDataDao();
    public abstract ImageStateDao imageStateDao();
}
