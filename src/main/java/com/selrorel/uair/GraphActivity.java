/*
 * Shows two line graphs of fixed sample values, each placed relative to the current hour from
 * Util.getHourOfDay(). onCreate sets up the action bar first. It then builds a 24-unit graph with
 * hour labels and a 6-unit graph with day labels. Each graph sets manual x bounds before adding
 * its single series, so the axis stays on the chosen window. The home button in the action bar
 * goes back through onBackPressed.
 */
package com.selrorel.uair;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.selrorel.uair.util.DayLabelFormatter;
import com.selrorel.uair.util.HourLabelFormatter;
import com.selrorel.uair.util.Util;

public class GraphActivity extends Activity implements View.OnClickListener {

	private GraphView mGraphInDay;
	private TextView mGraphInDayTitle;
	
	private GraphView mGraphInWeek;
	private TextView mGraphInWeekTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graph);
		
		initActionBar();
		
		initGraphInDay();
		
		initGraphInWeek();
		
	}
	
	private void initActionBar() {
		View actionBar = findViewById(R.id.action_bar);
		ImageButton btnHome = (ImageButton) actionBar.findViewById(android.R.id.home);
		btnHome.setOnClickListener(this);
		TextView title = (TextView) actionBar.findViewById(android.R.id.title);
		title.setText(R.string.title_activity_graph);
	}
	
	private void initGraphInDay() {
		View graphView = findViewById(R.id.graph_in_day);
		mGraphInDayTitle = (TextView) graphView.findViewById(R.id.graph_title);
		mGraphInDayTitle.setText(R.string.graph_in_day_title);
		mGraphInDay = (GraphView) findViewById(R.id.graph);
		mGraphInDay.getGridLabelRenderer().setLabelFormatter(new HourLabelFormatter());
		Viewport viewport = mGraphInDay.getViewport();
		viewport.setXAxisBoundsManual(true);
		int hour = Util.getHourOfDay();
		// The window is the 24 units ending at the current hour, so at hour 9 the axis runs from
		// -15 to 9. The label formatter receives these raw values, negative ones included.
		viewport.setMinX(hour - 24);
		viewport.setMaxX(hour);
		// Seven points four units apart cover the window exactly, from its minimum (hour - 24) to
		// its maximum (hour).
		DataPoint[] dataPoints = new DataPoint[] {
				new DataPoint(hour - 24, 60),
				new DataPoint(hour - 20, 75),
				new DataPoint(hour - 16, 80),
				new DataPoint(hour - 12, 40),
				new DataPoint(hour - 8, 30),
				new DataPoint(hour - 4, 60),
				new DataPoint(hour, 70)
		};
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dataPoints);
		series.setDrawBackground(true);
		series.setDrawDataPoints(true);
		mGraphInDay.addSeries(series);
	}
	
	private void initGraphInWeek() {
		View graphView = findViewById(R.id.graph_in_week);
		mGraphInWeekTitle = (TextView) graphView.findViewById(R.id.graph_title);
		mGraphInWeekTitle.setText(R.string.graph_in_week_title);
		mGraphInWeek = (GraphView) graphView.findViewById(R.id.graph);
		mGraphInWeek.getGridLabelRenderer().setLabelFormatter(new DayLabelFormatter());
		Viewport viewport = mGraphInWeek.getViewport();
		viewport.setXAxisBoundsManual(true);
		int hour = Util.getHourOfDay();
		// This window is six units wide with one point per unit, so at hour 9 it runs from 3 to 9
		// and holds seven points.
		viewport.setMinX(hour - 6);
		viewport.setMaxX(hour);
		DataPoint[] dataPoints = new DataPoint[] {
				new DataPoint(hour - 6, 76),
				new DataPoint(hour - 5, 60),
				new DataPoint(hour - 4, 200),
				new DataPoint(hour - 3, 40),
				new DataPoint(hour - 2, 100),
				new DataPoint(hour - 1, 120),
				new DataPoint(hour, 70)
		};
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dataPoints);
		series.setDrawBackground(true);
		series.setDrawDataPoints(true);
		mGraphInWeek.addSeries(series);
	}
	
	@Override
	public void onClick(View v) {
		// Only the home button is given this listener, so any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
	}
}
