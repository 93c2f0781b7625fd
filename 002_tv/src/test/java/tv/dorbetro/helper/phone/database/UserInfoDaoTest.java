/*
 * Checks that UserInfoDao keeps one row per account and TV pair: inserting again with the same
 * seid and TV client id replaces the earlier row instead of adding a second one.
 */
package tv.dorbetro.helper.phone.database;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.dorbetro.helper.phone.model.UserInfo;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    private static UserInfo user(String seid, String tv, String name) {
        UserInfo info = new UserInfo();
        info.setSeId(seid);
        info.setTvClientId(tv);
        info.setName(name);
        return info;
    }

    @Test
    public void keepsOneRowPerTvOfAnAccount() {
        // Called only for its effect of setting up the DAO with the application context, before
        // the static insert and list calls use it.
        UserInfoDao.getInstance(RuntimeEnvironment.getApplication());
        UserInfoDao.insert(user("13800000001", "tv-1", "Li"));
        UserInfoDao.insert(user("13900000009", "tv-3", "Zhao"));
        // Pushed again to the same TV: the row is replaced.
        UserInfoDao.insert(user("13800000001", "tv-1", "Liu"));

        List<UserInfo> list = UserInfoDao.listBySeId("13800000001");
        assertEquals(1, list.size());
        assertEquals("Liu", list.get(0).getName());
    }
}
