/*
 * ItemGroup subclass with an extra list of forecast pages; the base class methods do not read that
 * list.
 */
package com.bradanor.mobilemet;

import java.util.ArrayList;
import java.util.List;

public final class PageGroup extends ItemGroup{
	List<ForecastPageView> groupItems = new ArrayList<ForecastPageView>();
}
