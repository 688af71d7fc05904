/*
 * Static helpers for the client. Number parsing falls back to zero, and there is date formatting
 * and arithmetic, Base64 and JSON conversion, a click throttle, a permission check and appending
 * to a daily log file on external storage. A geofence test takes a polygon string of "lon,lat"
 * points joined by "|". isInGrid first asks isRealInGrid (ray casting); if that fails,
 * getDistanceFromPoint2Area measures how far outside the point is, using minDistanceToLine and
 * getDistance. The only mutable shared state is lastClickTime, which isFastClick reads and writes.
 */
package com.grid.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.grid.client.GridApplication;
import com.grid.client.api.model.UserBean;
import com.grid.client.common.GlobalVariable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
	/**
	 * Mean earth radius in metres, so every distance below comes out in metres.
	 */
	private static final double EARTH_RADIUS = 6371393.0;
	private static final double RADIAN = Math.PI / 180;
	private static final double HALF = 0.5;
	private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/甘肃消防/logs/";
	/**
	 * Evaluated once when the class loads, so a process that runs past midnight keeps appending to
	 * the earlier day's file.
	 */
	private static final String LOG_NAME = new SimpleDateFormat("yyyy-MM-dd").format(
			new Date(System.currentTimeMillis())) + "轨迹记录.txt";

	private static final int MIN_DELAY_TIME = 1000;
	/**
	 * Starts at 0, so the first isFastClick call always sees a gap of at least MIN_DELAY_TIME and
	 * returns false.
	 */
	private static long lastClickTime;

	/**
	 * Null, empty or non-numeric input returns 0, so callers cannot tell a parsed 0 from a
	 * failure; parseFloat and parseDouble follow the same rule.
	 */
	public static int parseInt(String intValue) {
		int result = 0;
		try {
			result = Integer.parseInt(intValue);
		} catch (Exception e) {
		}
		return result;
	}

	public static float parseFloat(String floatValue) {
		float result = 0;
		try {
			result = Float.parseFloat(floatValue);
		} catch (Exception e) {
		}
		return result;
	}

	public static double parseDouble(String doubleValue) {
		double result = 0;
		try {
			result = Double.parseDouble(doubleValue);
		} catch (Exception e) {
		}
		return result;
	}

	public static int getStatusHeight(Context context) {

		int statusHeight = 0;

		if (statusHeight <= 0) {
			try {
				// Reads the platform's internal dimension id by reflection and resolves it to
				// pixels; any lookup failure leaves the result at 0.
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object object = clazz.newInstance();
				int height = Integer.parseInt(clazz.getField("status_bar_height").get(object)
						.toString());
				statusHeight = context.getResources().getDimensionPixelSize(height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * 日期加减
	 * 
	 * @param date
	 * @param num
	 * @return
	 */
	public static String monthAddNum(Date date, Integer num) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add clamps the day, so the 31st plus one month lands on the last day of a
		// shorter month; a null num throws on unboxing.
		calendar.add(Calendar.MONTH, num);
		date = calendar.getTime();
		return sdf.format(date);
	}

	/**
	 * A negative num moves backwards; the time of day is dropped from the output.
	 */
	public static String dayAddNum(Date date, Integer num) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, num);
		date = calendar.getTime();
		return sdf.format(date);
	}

	/**
	 * 日期格式化
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(date);
		return dateStr;
	}

	/**
	 * 判断当前坐标点是否在网格内
	 */
	public static boolean isInGrid(String gridPoint, LatLng currPoint) {

		boolean isGridInfoCorrect = true;

		// 网格点位，当前点
		if (gridPoint == null || gridPoint.isEmpty() || currPoint == null) {
			return false;
		}

		// 当前时间
		millisToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

		// 判断当前点是否在网格内
		isGridInfoCorrect = isRealInGrid(gridPoint, currPoint);

		// 不在网格内
		if (!isGridInfoCorrect) {

			// 允许误差范围，判断是否在网格外300米以内
			double disGridPont = getDistanceFromPoint2Area(gridPoint, currPoint);
			// Tolerance in metres, because getDistanceFromPoint2Area returns metres; a point 250 m
			// outside the polygon still counts as inside.
			if (disGridPont <= 300) {

				isGridInfoCorrect = true;

			}
		}

		return isGridInfoCorrect;
	}

	/**
	 * 获取点到网格边界的最小距离
	 *
	 * @param gridPoint
	 *            网格内多边形
	 * @param currPoint
	 *            当前点
	 * @return 最小距离
	 */
	public static double getDistanceFromPoint2Area(String gridPoint, LatLng currPoint) {

		// 初始化
		String[] btPoints = gridPoint.split("\\|");
		// Index of the vertex nearest to currPoint; the loop always sets it on the first point, so
		// it is never -1 afterwards.
		int currIndex = -1;
		String nearPiont;
		String lastPiont;
		String nextPiont;
		double minDisToPoint = 0;
		int index = 0;

		// 遍历边界点
		for (String btpoint : btPoints) {

			// 分解点位
			String[] point = btpoint.split(",");
			double lon = parseDouble(point[0]);
			double lat = parseDouble(point[1]);

			// 计算当前点到当前边界点距离
			double distance = getDistance(lat, lon, currPoint.latitude, currPoint.longitude);
			Log.d("Goower", "distance " + distance);

			// The first vertex seeds the minimum. The strict < below means that on a tie the
			// earlier vertex wins.
			if (index == 0) {

				minDisToPoint = distance;
				currIndex = index;

			} else {

				// 距离小于上一点，记录
				if (distance < minDisToPoint) {

					minDisToPoint = distance;
					currIndex = index;

				}
			}

			// 累计
			index++;
		}
		Log.d("Goower", "currIndex " + currIndex);

		// 最近点
		nearPiont = btPoints[currIndex];
		// 当前点是头点
		if (currIndex == 0) {

			// The polygon is closed, so the first vertex's neighbours are the last and the second;
			// a string with one point makes btPoints[1] throw.
			lastPiont = btPoints[btPoints.length - 1];
			nextPiont = btPoints[1];

		} else {

			// 当前点是尾点
			if (currIndex == btPoints.length - 1) {
				// The last vertex wraps forward to the first.
				lastPiont = btPoints[btPoints.length - 2];
				nextPiont = btPoints[0];

			} else {

				// 在范围内
				lastPiont = btPoints[currIndex - 1];
				nextPiont = btPoints[currIndex + 1];
			}
		}

		// 最近点
		String[] pointNear = nearPiont.split(",");
		double lonNear = parseDouble(pointNear[0]);
		double latNear = parseDouble(pointNear[1]);
		LatLng latLngC = new LatLng(latNear, lonNear);

		// 上一点
		String[] pointLast = lastPiont.split(",");
		double lonLast = parseDouble(pointLast[0]);
		double latLast = parseDouble(pointLast[1]);
		LatLng latLngA = new LatLng(latLast, lonLast);

		// 下一点
		String[] pointNext = nextPiont.split(",");
		double lonNext = parseDouble(pointNext[0]);
		double latNext = parseDouble(pointNext[1]);
		LatLng latLngB = new LatLng(latNext, lonNext);

		// 计算当前点到最近点与上一点连线的距离
		double disLine1 = minDistanceToLine(currPoint, latLngC, latLngA);
		// 计算当前点到最近点与下一点连线的距离
		double disLine2 = minDistanceToLine(currPoint, latLngC, latLngB);

		Log.d("Goower", "disLine1 " + disLine1);
		Log.d("Goower", "disLine2 " + disLine2);
		// 取两条线段距离的最小值
		double realDis = disLine1 < disLine2 ? disLine1 : disLine2;

		// Only the two edges meeting at the nearest vertex are measured, and the smaller distance
		// is returned.
		return realDis;
	}

	/**
	 * 计算点到线段的最小距离
	 *
	 * @param pointP
	 *            直线外一点，当前点
	 * @param pointA
	 *            直线端点
	 * @param pointB
	 *            直线端点
	 * @return 最小距离
	 */
	public static double minDistanceToLine(LatLng pointP, LatLng pointA, LatLng pointB) {
		double disLine = 0;

		// 看作三角形三边
		double pa = getDistance(pointP.latitude, pointP.longitude, pointA.latitude, pointA.longitude); // 当前点和开始点距离
		double pb = getDistance(pointP.latitude, pointP.longitude, pointB.latitude, pointB.longitude); // 当前点和结束点距离
		double ab = getDistance(pointA.latitude, pointA.longitude, pointB.latitude, pointB.longitude); // 开始点和结束点距离

		Log.d("Goower", "pa " + pa);
		Log.d("Goower", "pb " + pb);
		Log.d("Goower", "ab " + ab);

		// If pa² + ab² ≤ pb², the angle at A is not acute and the perpendicular foot lies beyond
		// A, so A is nearest. Example: pa=30, ab=100, pb=130 gives 10900 ≤ 16900. When A equals B,
		// ab=0 and pa=pb, so this branch also avoids dividing by zero below.
		if (Math.pow(pa, 2) + Math.pow(ab, 2) <= Math.pow(pb, 2)) {

			// 垂足在线段外，A点最近
			disLine = pa;

		} else if (Math.pow(pb, 2) + Math.pow(ab, 2) <= Math.pow(pa, 2)) {

			// 垂足在线段外，B点最近
			disLine = pb;

		} else {

			// 利用海伦公式计算三角形面积，再反向推算高H
			// p半周长
			double p = (pa + pb + ab) / 2;
			// s海伦公式面积
			double s = Math.sqrt(p * (p - pa) * (p - pb) * (p - ab));

			Log.d("Goower", "p " + p);
			Log.d("Goower", "s " + s);

			// d点到AB直线的距离
			disLine = 2 * s / ab;

		}

		return disLine;
	}

	/**
	 * 求距离
	 * 
	 * @param lat1
	 *            纬度
	 * @param lon1
	 *            经度
	 * @param lat2
	 *            纬度
	 * @param lon2
	 *            经度
	 * @return 距离
	 */
	private static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		// Haversine formula. Dividing by HALF doubles asin(√h), giving 2R·asin(√h).
		double latRadian1 = lat1 * RADIAN;
		double latRadian2 = lat2 * RADIAN;
		double latSubstraction = latRadian1 - latRadian2;
		double lonSubstraction = (lon1 - lon2) * RADIAN;

		double distance = EARTH_RADIUS
				* (Math.asin(Math.sqrt(Math.sin(latSubstraction * HALF)
						* Math.sin(latSubstraction * HALF)
						+ Math.cos(latRadian1)
						* Math.cos(latRadian2)
						* Math.sin(lonSubstraction * HALF)
						* Math.sin(lonSubstraction * HALF)))) / HALF;

		// Rounded half-up to two decimals, i.e. to the centimetre.
		return new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 判断是否在网格内及边界
	 */
	public static boolean isRealInGrid(String gridPoint, LatLng currPoint) {
		try {
			String[] btPoints = gridPoint.split("\\|");
			// Fewer than three vertices cannot enclose an area.
			if (btPoints.length < 3) {
				return false;
			}
			Double dLon1;
			Double dLat1;
			Double dLon2;
			Double dLat2;
			Double dLon;
			int iCount = btPoints.length;
			int iSum = 0;
			// Ray casting. Each edge, including the closing edge from the last vertex to the
			// first, is tested for a crossing at currPoint's latitude west of currPoint. An odd
			// crossing count means inside.
			for (int i = 0; i < iCount; i++) {
				if (i == iCount - 1) {
					dLon1 = Double.parseDouble(btPoints[i].split(",")[0]);
					dLat1 = Double.parseDouble(btPoints[i].split(",")[1]);
					dLon2 = Double.parseDouble(btPoints[0].split(",")[0]);
					dLat2 = Double.parseDouble(btPoints[0].split(",")[1]);
					// Negative vertex longitudes are moved into the 0–360 range before
					// interpolating.
					if (dLon1 < 0) {
						dLon1 += 360;
					}
					if (dLon2 < 0) {
						dLon2 += 360;
					}
				} else {
					dLon1 = Double.parseDouble(btPoints[i].split(",")[0]);
					dLat1 = Double.parseDouble(btPoints[i].split(",")[1]);
					dLon2 = Double.parseDouble(btPoints[i + 1].split(",")[0]);
					dLat2 = Double.parseDouble(btPoints[i + 1].split(",")[1]);
					if (dLon1 < 0) {
						dLon1 += 360;
					}
					if (dLon2 < 0) {
						dLon2 += 360;
					}
				}
				// The half-open latitude interval counts a vertex lying exactly on the ray for
				// only one of its two edges.
				if ((currPoint.latitude >= dLat1 && currPoint.latitude < dLat2)
						|| (currPoint.latitude >= dLat2 && currPoint.latitude < dLat1)) {
					if (Math.abs(dLat1 - dLat2) > 0) {
						// Interpolates the edge's longitude at currPoint's latitude. Example: edge
						// (0,0)-(10,10) in lon,lat at latitude 5 gives 0 − (−10·−5)/(−10) = 5.
						dLon = dLon1 - ((dLon1 - dLon2) * (dLat1 - currPoint.latitude)) / (dLat1 - dLat2);
						if (dLon < currPoint.longitude) {
							iSum++;
						}
					}
				}
			}
			return (iSum % 2 != 0);
		} catch (Exception e) {
			// A point missing its comma, a non-numeric value or a null currPoint ends here as
			// outside.
			return false;
		}
	}

	public static boolean isMobileNO(String mobileNums) {

		// Only the length is checked, so any 11-character string passes; null throws.
		if (mobileNums.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reformats a full timestamp to month, day, hour and minute; unparseable input returns "".
	 */
	public static String getTimeStr(String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "";
		try {
			Date date = sdf.parse(timeStr);
			sdf = new SimpleDateFormat("MM-dd HH:mm");
			time = sdf.format(date);
		} catch (Exception e) {
		}
		return time;
	}

	public static String getCurrentTime() {

		String time = "";
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(date);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * True only when the parsed time is strictly earlier than now; unparseable input gives false.
	 */
	public static boolean isAfter(String myDate) {
		boolean isAfter = false;
		long nowtime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(myDate);
			long date_time = date.getTime();
			if (nowtime - date_time > 0) {
				isAfter = true;
			} else {
				isAfter = false;
			}
		} catch (Exception e) {
		}
		return isAfter;
	}

	/**
	 * 日期字符串 转 毫秒值
	 */
	public static long string2Millis(String string, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.parse(string).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a ParseException.
		return -1;
	}

	/**
	 * 毫秒值 转 对应格式的字符串
	 */
	public static String millisToString(long millis, String pattern) {
		Date date = new Date(millis);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	public static boolean isFastClick() {
		boolean flag = true;
		long currentClickTime = System.currentTimeMillis();
		// A call within 1000 ms of the previous one is fast. Because the timestamp updates on
		// every call, continuous rapid taps keep returning true.
		if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
			flag = false;
		}
		lastClickTime = currentClickTime;
		return flag;
	}

	public static <T> T parseJson(String jsonResult, Class<T> clazz) {
		Gson gson = new Gson();
		T rs = gson.fromJson(jsonResult, clazz);
		return rs;
	}

	public static String decodeBase64(String base64Value) {
		String result = "";
		try {
			// Decoded bytes become a String in the platform default charset; bad input is logged
			// and "" is returned.
			result = new String(Base64.decode(base64Value.getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String encodeBase64(String oriValue) {
		String result = "";
		try {
			// Base64.DEFAULT output wraps long values and ends with a newline.
			result = new String(Base64.encode(oriValue.getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getUserInfo() {

		String result = "";

		Context con = GridApplication.getContext();
		// With no logged-in user the result stays "".
		UserBean user = GlobalVariable.getLoginUser(con);
		if (user != null) {

			result = "用户名：" + user.getUser_name() + " 手机号：" + user.getMobile() + " 姓名：" + user.getReal_name();
		}

		return result;
	}

	public static String getLogDate() {

		// Hour-level stamp, e.g. year_month_day_hour.
		String result = Utils.millisToString(System.currentTimeMillis(), "yyyy_MM_dd_HH");

		return result;
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean granted = true;
		// Below API 23, permissions are granted at install time, so the default true stands.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	public static void writeErrorLog(String error) {

		File fileDir = new File(LOG_DIR);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File logFile = new File(fileDir, LOG_NAME);

		FileOutputStream fos = null;
		try {
			// Opens in append mode and writes the text as given, so callers supply any line
			// separators.
			fos = new FileOutputStream(logFile, true);
			fos.write(error.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even when the write fails.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
