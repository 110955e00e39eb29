/*
 * Checks the main screen as built at start and the graph screen it opens, without a saved device
 * or a Host, so only what setup itself builds is tested. The graphs are checked by their point
 * count from Start.countPoints and by the text their label formatters give for chosen x values.
 */
package com.selrorel.uair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsActionBarEmptyPagerGraphAndWeatherPanel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View actionBar = activity.findViewById(R.id.main_action_bar);
		// isShown also needs every parent to be visible, so this checks that the action bar itself
		// is showing.
		for (int id : new int[] { R.id.add_device, android.R.id.title, R.id.show_diagram }) {
			assertTrue(actionBar.findViewById(id).isShown());
		}
		// A fresh test has no saved device, so the pager starts empty.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// These only have to exist, not be shown.
		for (int id : new int[] { R.id.indicator, R.id.settings, R.id.weather_title,
				R.id.first, R.id.middle, R.id.last }) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals(activity.getString(R.string.graph_in_8_hours_title),
				((TextView) activity.findViewById(R.id.graph_title)).getText().toString());
		GraphView graph = activity.findViewById(R.id.graph);
		// Nine points and the two labels fix the eight-hour graph's range: x -3 reads 21:00 and x
		// 5 reads 5:00, eight units and eight hours apart.
		assertEquals(9, Start.countPoints(graph));
		assertEquals("21:00", graph.getGridLabelRenderer().getLabelFormatter()
				.formatLabel(-3, true));
		assertEquals("5:00", graph.getGridLabelRenderer().getLabelFormatter()
				.formatLabel(5, true));
	}

	@Test
	public void diagramShowsDayAndWeekGraphsAndHomeGoesBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.show_diagram).performClick();
		// The click only records the intent, so the GraphActivity is built from it by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GraphActivity.class.getName(), intent.getComponent().getClassName());

		GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup()
				.get();
		View actionBar = activity.findViewById(R.id.action_bar);
		assertEquals(activity.getString(R.string.title_activity_graph),
				((TextView) actionBar.findViewById(android.R.id.title)).getText().toString());

		View day = activity.findViewById(R.id.graph_in_day);
		assertEquals(activity.getString(R.string.graph_in_day_title),
				((TextView) day.findViewById(R.id.graph_title)).getText().toString());
		GraphView dayGraph = day.findViewById(R.id.graph);
		// The day graph uses the same clock labels, so x -4 must read 20:00.
		assertEquals(7, Start.countPoints(dayGraph));
		assertEquals("20:00", dayGraph.getGridLabelRenderer().getLabelFormatter()
				.formatLabel(-4, true));

		View week = activity.findViewById(R.id.graph_in_week);
		assertEquals(activity.getString(R.string.graph_in_week_title),
				((TextView) week.findViewById(R.id.graph_title)).getText().toString());
		GraphView weekGraph = week.findViewById(R.id.graph);
		assertEquals(7, Start.countPoints(weekGraph));
		// Day 0 wraps to Saturday, and 1 is Sunday.
		Calendar calendar = Calendar.getInstance();
		// Only the short display name is compared, in the default locale, so the check holds in
		// any language whatever week the calendar is in.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		assertEquals(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
				Locale.getDefault()), weekGraph.getGridLabelRenderer().getLabelFormatter()
				.formatLabel(0, true));
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		assertEquals(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
				Locale.getDefault()), weekGraph.getGridLabelRenderer().getLabelFormatter()
				.formatLabel(1, true));

		// Home in the action bar must finish this activity.
		actionBar.findViewById(android.R.id.home).performClick();
		assertTrue(activity.isFinishing());
	}
}
