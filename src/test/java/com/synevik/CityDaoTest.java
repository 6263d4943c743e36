/*
 * Checks CityDao's look-ups against the area data shipped with the app: a city id by name, with or
 * without the city suffix, and the child areas of a parent id.
 */
package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synevik.bean.CityInfoBean;
import com.synevik.config.ProjectApplication;
import com.synevik.db.CityDao;

import java.util.List;

import org.junit.Test;

/** CityDao's look-ups over the shipped area data. */
public class CityDaoTest extends AppTestBase {

	@Test
	public void findsCitiesWithOrWithoutTheSuffixAndTheirDistricts() {
		CityDao dao = new CityDao(ProjectApplication.mContext);
		assertEquals("330100", dao.getCityId("杭州").getAreaId());
		assertEquals("110100", dao.getCityId("北京市").getAreaId());
		// An unknown name returns null rather than throwing.
		assertNull(dao.getCityId("火星市"));
		List<CityInfoBean> districts = dao.getCityDis("330100");
		assertEquals(4, districts.size());
		// The districts come back in a fixed order, each carrying the name of its parent city.
		assertEquals("西湖区", districts.get(2).getAreaName());
		assertEquals("杭州市", districts.get(2).getParentName());
		// Parent id "0" yields three entries in the shipped data.
		assertEquals(3, dao.getCityDis("0").size());
	}
}
