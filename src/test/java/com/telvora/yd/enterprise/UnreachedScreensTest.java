package com.telvora.yd.enterprise;

import com.telvora.yd.AppTest;

import org.junit.Test;

/** Issue 10: screens nothing in the app starts, opened by the phone (J58, J60). */
public class UnreachedScreensTest extends AppTest {

	/** J58: ten fixed activities; one opens with its name and text; back asks to press again. */
	@Test
	public void enterpriseActivities() throws Exception {
		assertShows(run("open enterprise.EnterpriseActivity"), "title_middle  TextView \"活动\"", "[0] 倚天屠龙，点击就送",
				"... 10 rows");
		assertShows(run("item listView 3"), "== enterprise.ActivitysDetails", "name  TextView \"月保卡申请成功\"", "请前往：广一园区");
		assertShows(run("back", "back"), "== enterprise.EnterpriseActivity", "toast: 再按一次退出~");
	}

	/** J60: the talent-service gallery, ten rows of one picture. */
	@Test
	public void talentGallery() throws Exception {
		assertShows(run("open property.PeopleServiceActivity"), "title_middle  TextView \"人才服务\"", "[0] 哈哈", "... 10 rows");
	}
}
