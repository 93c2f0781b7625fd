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
        info.setPhoneNumber("13800000002");
        info.setGeo("31.2,121.4");
        return info;
    }

    @Test
    public void keepsAndListsUsersBySeid() {
        UserInfoDao.getInstance(RuntimeEnvironment.getApplication());
        UserInfoDao.insert(user("13800000001", "tv-1", "Li"));
        UserInfoDao.insert(user("13800000001", "tv-2", "Wang"));
        UserInfoDao.insert(user("13900000009", "tv-3", "Zhao"));

        List<UserInfo> list = UserInfoDao.listBySeId("13800000001");
        assertEquals(2, list.size());
        assertEquals("Li", list.get(0).getName());
        assertEquals("tv-2", list.get(1).getTvClientId());
        assertEquals("31.2,121.4", UserInfoDao.queryById(list.get(1).getId()).getGeo());
    }

    @Test
    public void sameTvIsReplacedAndUpdatedNotDoubled() {
        UserInfoDao.getInstance(RuntimeEnvironment.getApplication());
        UserInfoDao.insert(user("13800000001", "tv-1", "Li"));
        // Pushed again to the same TV: the row is replaced.
        UserInfoDao.insert(user("13800000001", "tv-1", "Liu"));
        assertEquals("Liu", UserInfoDao.listBySeId("13800000001").get(0).getName());
        // Edited after a sync, so without a row id: found by seid and TV.
        UserInfo edited = user("13800000001", "tv-1", "Chen");
        assertEquals(1, UserInfoDao.update(edited));

        List<UserInfo> list = UserInfoDao.listBySeId("13800000001");
        assertEquals(1, list.size());
        assertEquals("Chen", list.get(0).getName());
    }
}
