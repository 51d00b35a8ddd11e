/*
 * Guice module that wires the bookshelf feature by mapping repository and DAO interfaces to their
 * implementations and supplying a few shared named values for injection.
 */
package com.elnoren.bookshelf;

import com.elnoren.BoundedCache;
import com.elnoren.bookshelf.dao.BookShelfDaoImpl;
import com.elnoren.bookshelf.dao.ClassifyDao;
import com.elnoren.bookshelf.dao.ShelfRepoImpl;
import com.elnoren.dao.BookDao;
import com.elnoren.dao.BookShelfDao;
import com.elnoren.dao.ClassifyRepo;
import com.elnoren.dao.ShelfRepo;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.util.PathUtils;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookShelfModule extends AbstractModule {
	@Override
	protected void configure() {
		bind(BookShelfStore.class);
		bind(ShelfSettings.class);

		bind(ClassifyRepo.class).to(ClassifyDao.class);
		bind(BookShelfDao.class).to(BookShelfDaoImpl.class);
		// A single ArrayList instance, so every injection of this raw List shares and mutates the
		// same history.
		bind(List.class).annotatedWith(Names.named("cloudSearchHistory")).toInstance(new ArrayList<>());

		bind(ShelfRepo.class).to(ShelfRepoImpl.class);
		bind(BookDao.class).to(SqliteBookDao.class);
		bind(File.class).annotatedWith(Names.named("homeFolder")).toInstance(PathUtils.homeFolder);
		// One BoundedCache, built with 50, is shared by all injection points.
		bind(BoundedCache.class).toInstance(new BoundedCache(50));
	}
}
