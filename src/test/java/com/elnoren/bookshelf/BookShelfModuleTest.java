/*
 * Checks the Guice wiring of BookShelfModule. Each data interface must resolve to its
 * implementation, and the store and settings must be buildable. The named home folder must be the
 * same object as PathUtils.rootDir. The cache and the named search-history list must each come
 * back as a single shared instance per injector.
 */
package com.elnoren.bookshelf;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfModuleTest {

    @Test
    public void injectorGivesEachBoundType() {
        Injector injector = Guice.createInjector(new BookShelfModule());
        assertTrue(injector.getInstance(ClassifyRepo.class) instanceof ClassifyDao);
        assertTrue(injector.getInstance(BookShelfDao.class) instanceof BookShelfDaoImpl);
        assertTrue(injector.getInstance(ShelfRepo.class) instanceof ShelfRepoImpl);
        assertTrue(injector.getInstance(BookDao.class) instanceof SqliteBookDao);
        assertTrue(injector.getInstance(BookShelfStore.class) != null && injector.getInstance(ShelfSettings.class) != null);
        assertSame(PathUtils.rootDir, injector.getInstance(Key.get(File.class, Names.named("homeFolder"))));
        // Two lookups returning the same object prove a singleton scope; an unscoped binding would
        // give two objects.
        assertSame(injector.getInstance(BoundedCache.class), injector.getInstance(BoundedCache.class));
        // The key uses the raw List type, so it matches only a binding made on List itself, not
        // one on List<String>.
        Key<List> history = Key.get(List.class, Names.named("cloudSearchHistory"));
        assertSame(injector.getInstance(history), injector.getInstance(history));
    }
}
