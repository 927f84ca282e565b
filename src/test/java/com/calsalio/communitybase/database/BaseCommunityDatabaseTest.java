package com.calsalio.communitybase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.calsalio.communitybase.bean.CategoryBean;
import com.calsalio.communitybase.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCommunityDatabaseTest {
    private BaseCommunityDatabase db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BaseCommunityDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void userRowIsStoredUpdatedAndDeleted() {
        UserBean user = new UserBean();
        user.setUserId("u1");
        user.setUserName("Ann");
        user.setLikeNum(3);
        db.userDao().insert(user);

        UserBean read = db.userDao().getById("u1");
        assertEquals("Ann", read.getUserName());
        assertEquals(3, read.getLikeNum());

        user.setUserName("Bob");
        db.userDao().update(user);
        assertEquals("Bob", db.userDao().getById("u1").getUserName());
        assertEquals(1, db.userDao().getAll().size());

        db.userDao().delete(user);
        assertNull(db.userDao().getById("u1"));
    }

    @Test
    public void categoryWithNullTextColumnsReadsBackNull() {
        CategoryBean category = new CategoryBean();
        category.setCategoryId("c1");
        category.setCategoryLevel(2);
        db.categoryDao().insert(category);

        CategoryBean read = db.categoryDao().getById("c1");
        assertEquals(2, read.getCategoryLevel());
        assertNull(read.getCategoryName());
        assertNull(db.categoryDao().getById("missing"));
    }
}
