/*
 * Maps integer codes to WeatherArt bundles of drawable resources. A static initializer fills a
 * HashMap once with 59 entries. Each entry pairs a code with day and night background drawables
 * and day and night condition drawables, whose resource names embed the code padded to four
 * digits. forCode looks a code up directly. A code not in the table, such as 1 or 15, yields null
 * rather than the code-0 default entry, so callers have to handle null.
 */
package com.bradanor.mobilemet;

import com.wboy.wboystormtracker12.R;

import java.util.HashMap;

/**
 * Holds only static state and one static lookup, so it is never instantiated for use.
 */
public final class WeatherBackgrounds
{
  /**
   * Raw HashMap keyed by boxed Integer codes with WeatherArt values; lookups depend on Integer
   * equality, so keys must be boxed as Integer and not another numeric type.
   */
  private static final HashMap backgroundsByCode;

  /**
   * The JVM runs this block once during class initialization, so the map is fully populated before
   * another class can call forCode.
   */
  static
  {
    backgroundsByCode = new HashMap();
    // Code 0 is the only entry that uses one drawable, background_default, for both backgrounds,
    // and it passes -1 in the two slots where every other entry passes condition drawables.
    backgroundsByCode.put(Integer.valueOf(0), new WeatherArt(R.drawable.background_default, R.drawable.background_default, -1, -1));
    // Judging by the resource names, every other entry passes day background, night background,
    // day condition, night condition in that order; here code 9100 uses the background9100 and
    // condition9100 pairs.
    backgroundsByCode.put(Integer.valueOf(9100), new WeatherArt(R.drawable.background9100day, R.drawable.background9100night, R.drawable.condition9100day, R.drawable.condition9100night));
    // Codes under 1000 are zero-padded in resource names: key 22 pairs with background0022day
    // through condition0022night.
    backgroundsByCode.put(Integer.valueOf(22), new WeatherArt(R.drawable.background0022day, R.drawable.background0022night, R.drawable.condition0022day, R.drawable.condition0022night));
    // Entries are added in no numeric order; HashMap lookup does not depend on insertion order, so
    // a new code can go anywhere in this block.
    backgroundsByCode.put(Integer.valueOf(2020), new WeatherArt(R.drawable.background2020day, R.drawable.background2020night, R.drawable.condition2020day, R.drawable.condition2020night));
    // Each key appears once; a repeated put for the same code would replace the earlier
    // WeatherArt, because HashMap.put overwrites.
    backgroundsByCode.put(Integer.valueOf(13), new WeatherArt(R.drawable.background0013day, R.drawable.background0013night, R.drawable.condition0013day, R.drawable.condition0013night));
    // The 2000-range entries cover 2012 to 2014 and 2016 to 2030; 2015 has no entry, so
    // forCode(2015) returns null.
    backgroundsByCode.put(Integer.valueOf(2016), new WeatherArt(R.drawable.background2016day, R.drawable.background2016night, R.drawable.condition2016day, R.drawable.condition2016night));
    backgroundsByCode.put(Integer.valueOf(4), new WeatherArt(R.drawable.background0004day, R.drawable.background0004night, R.drawable.condition0004day, R.drawable.condition0004night));
    // Every R.drawable field named here must exist in the app resources, or this class does not
    // compile.
    backgroundsByCode.put(Integer.valueOf(2013), new WeatherArt(R.drawable.background2013day, R.drawable.background2013night, R.drawable.condition2013day, R.drawable.condition2013night));
    backgroundsByCode.put(Integer.valueOf(2012), new WeatherArt(R.drawable.background2012day, R.drawable.background2012night, R.drawable.condition2012day, R.drawable.condition2012night));
    backgroundsByCode.put(Integer.valueOf(2026), new WeatherArt(R.drawable.background2026day, R.drawable.background2026night, R.drawable.condition2026day, R.drawable.condition2026night));
    // The 9000-range entries run from 9000 through 9005 with no gaps.
    backgroundsByCode.put(Integer.valueOf(9003), new WeatherArt(R.drawable.background9003day, R.drawable.background9003night, R.drawable.condition9003day, R.drawable.condition9003night));
    backgroundsByCode.put(Integer.valueOf(2030), new WeatherArt(R.drawable.background2030day, R.drawable.background2030night, R.drawable.condition2030day, R.drawable.condition2030night));
    backgroundsByCode.put(Integer.valueOf(29), new WeatherArt(R.drawable.background0029day, R.drawable.background0029night, R.drawable.condition0029day, R.drawable.condition0029night));
    backgroundsByCode.put(Integer.valueOf(9002), new WeatherArt(R.drawable.background9002day, R.drawable.background9002night, R.drawable.condition9002day, R.drawable.condition9002night));
    backgroundsByCode.put(Integer.valueOf(2019), new WeatherArt(R.drawable.background2019day, R.drawable.background2019night, R.drawable.condition2019day, R.drawable.condition2019night));
    backgroundsByCode.put(Integer.valueOf(30), new WeatherArt(R.drawable.background0030day, R.drawable.background0030night, R.drawable.condition0030day, R.drawable.condition0030night));
    // Every code from 9100 through 9107 is present, spread through this block.
    backgroundsByCode.put(Integer.valueOf(9106), new WeatherArt(R.drawable.background9106day, R.drawable.background9106night, R.drawable.condition9106day, R.drawable.condition9106night));
    backgroundsByCode.put(Integer.valueOf(9104), new WeatherArt(R.drawable.background9104day, R.drawable.background9104night, R.drawable.condition9104day, R.drawable.condition9104night));
    backgroundsByCode.put(Integer.valueOf(9107), new WeatherArt(R.drawable.background9107day, R.drawable.background9107night, R.drawable.condition9107day, R.drawable.condition9107night));
    backgroundsByCode.put(Integer.valueOf(2022), new WeatherArt(R.drawable.background2022day, R.drawable.background2022night, R.drawable.condition2022day, R.drawable.condition2022night));
    backgroundsByCode.put(Integer.valueOf(21), new WeatherArt(R.drawable.background0021day, R.drawable.background0021night, R.drawable.condition0021day, R.drawable.condition0021night));
    backgroundsByCode.put(Integer.valueOf(2018), new WeatherArt(R.drawable.background2018day, R.drawable.background2018night, R.drawable.condition2018day, R.drawable.condition2018night));
    backgroundsByCode.put(Integer.valueOf(2025), new WeatherArt(R.drawable.background2025day, R.drawable.background2025night, R.drawable.condition2025day, R.drawable.condition2025night));
    backgroundsByCode.put(Integer.valueOf(19), new WeatherArt(R.drawable.background0019day, R.drawable.background0019night, R.drawable.condition0019day, R.drawable.condition0019night));
    backgroundsByCode.put(Integer.valueOf(9004), new WeatherArt(R.drawable.background9004day, R.drawable.background9004night, R.drawable.condition9004day, R.drawable.condition9004night));
    backgroundsByCode.put(Integer.valueOf(20), new WeatherArt(R.drawable.background0020day, R.drawable.background0020night, R.drawable.condition0020day, R.drawable.condition0020night));
    // Small codes present besides 0 are 2 to 6, 11 to 14 and 16 to 30; 1, 7 to 10 and 15 are
    // absent.
    backgroundsByCode.put(Integer.valueOf(3), new WeatherArt(R.drawable.background0003day, R.drawable.background0003night, R.drawable.condition0003day, R.drawable.condition0003night));
    backgroundsByCode.put(Integer.valueOf(14), new WeatherArt(R.drawable.background0014day, R.drawable.background0014night, R.drawable.condition0014day, R.drawable.condition0014night));
    backgroundsByCode.put(Integer.valueOf(24), new WeatherArt(R.drawable.background0024day, R.drawable.background0024night, R.drawable.condition0024day, R.drawable.condition0024night));
    backgroundsByCode.put(Integer.valueOf(18), new WeatherArt(R.drawable.background0018day, R.drawable.background0018night, R.drawable.condition0018day, R.drawable.condition0018night));
    backgroundsByCode.put(Integer.valueOf(9102), new WeatherArt(R.drawable.background9102day, R.drawable.background9102night, R.drawable.condition9102day, R.drawable.condition9102night));
    backgroundsByCode.put(Integer.valueOf(11), new WeatherArt(R.drawable.background0011day, R.drawable.background0011night, R.drawable.condition0011day, R.drawable.condition0011night));
    // Each WeatherArt is built once here, and forCode hands back this same instance on every
    // lookup of its code.
    backgroundsByCode.put(Integer.valueOf(9000), new WeatherArt(R.drawable.background9000day, R.drawable.background9000night, R.drawable.condition9000day, R.drawable.condition9000night));
    backgroundsByCode.put(Integer.valueOf(2021), new WeatherArt(R.drawable.background2021day, R.drawable.background2021night, R.drawable.condition2021day, R.drawable.condition2021night));
    backgroundsByCode.put(Integer.valueOf(2024), new WeatherArt(R.drawable.background2024day, R.drawable.background2024night, R.drawable.condition2024day, R.drawable.condition2024night));
    backgroundsByCode.put(Integer.valueOf(2), new WeatherArt(R.drawable.background0002day, R.drawable.background0002night, R.drawable.condition0002day, R.drawable.condition0002night));
    backgroundsByCode.put(Integer.valueOf(5), new WeatherArt(R.drawable.background0005day, R.drawable.background0005night, R.drawable.condition0005day, R.drawable.condition0005night));
    backgroundsByCode.put(Integer.valueOf(28), new WeatherArt(R.drawable.background0028day, R.drawable.background0028night, R.drawable.condition0028day, R.drawable.condition0028night));
    backgroundsByCode.put(Integer.valueOf(16), new WeatherArt(R.drawable.background0016day, R.drawable.background0016night, R.drawable.condition0016day, R.drawable.condition0016night));
    // Only 9200 and 9201 appear in the 9200 range.
    backgroundsByCode.put(Integer.valueOf(9201), new WeatherArt(R.drawable.background9201day, R.drawable.background9201night, R.drawable.condition9201day, R.drawable.condition9201night));
    backgroundsByCode.put(Integer.valueOf(9101), new WeatherArt(R.drawable.background9101day, R.drawable.background9101night, R.drawable.condition9101day, R.drawable.condition9101night));
    backgroundsByCode.put(Integer.valueOf(2014), new WeatherArt(R.drawable.background2014day, R.drawable.background2014night, R.drawable.condition2014day, R.drawable.condition2014night));
    backgroundsByCode.put(Integer.valueOf(17), new WeatherArt(R.drawable.background0017day, R.drawable.background0017night, R.drawable.condition0017day, R.drawable.condition0017night));
    backgroundsByCode.put(Integer.valueOf(9103), new WeatherArt(R.drawable.background9103day, R.drawable.background9103night, R.drawable.condition9103day, R.drawable.condition9103night));
    backgroundsByCode.put(Integer.valueOf(9200), new WeatherArt(R.drawable.background9200day, R.drawable.background9200night, R.drawable.condition9200day, R.drawable.condition9200night));
    backgroundsByCode.put(Integer.valueOf(26), new WeatherArt(R.drawable.background0026day, R.drawable.background0026night, R.drawable.condition0026day, R.drawable.condition0026night));
    backgroundsByCode.put(Integer.valueOf(2017), new WeatherArt(R.drawable.background2017day, R.drawable.background2017night, R.drawable.condition2017day, R.drawable.condition2017night));
    backgroundsByCode.put(Integer.valueOf(27), new WeatherArt(R.drawable.background0027day, R.drawable.background0027night, R.drawable.condition0027day, R.drawable.condition0027night));
    backgroundsByCode.put(Integer.valueOf(6), new WeatherArt(R.drawable.background0006day, R.drawable.background0006night, R.drawable.condition0006day, R.drawable.condition0006night));
    backgroundsByCode.put(Integer.valueOf(2023), new WeatherArt(R.drawable.background2023day, R.drawable.background2023night, R.drawable.condition2023day, R.drawable.condition2023night));
    backgroundsByCode.put(Integer.valueOf(9005), new WeatherArt(R.drawable.background9005day, R.drawable.background9005night, R.drawable.condition9005day, R.drawable.condition9005night));
    backgroundsByCode.put(Integer.valueOf(25), new WeatherArt(R.drawable.background0025day, R.drawable.background0025night, R.drawable.condition0025day, R.drawable.condition0025night));
    backgroundsByCode.put(Integer.valueOf(2029), new WeatherArt(R.drawable.background2029day, R.drawable.background2029night, R.drawable.condition2029day, R.drawable.condition2029night));
    backgroundsByCode.put(Integer.valueOf(23), new WeatherArt(R.drawable.background0023day, R.drawable.background0023night, R.drawable.condition0023day, R.drawable.condition0023night));
    backgroundsByCode.put(Integer.valueOf(12), new WeatherArt(R.drawable.background0012day, R.drawable.background0012night, R.drawable.condition0012day, R.drawable.condition0012night));
    backgroundsByCode.put(Integer.valueOf(2027), new WeatherArt(R.drawable.background2027day, R.drawable.background2027night, R.drawable.condition2027day, R.drawable.condition2027night));
    backgroundsByCode.put(Integer.valueOf(9001), new WeatherArt(R.drawable.background9001day, R.drawable.background9001night, R.drawable.condition9001day, R.drawable.condition9001night));
    backgroundsByCode.put(Integer.valueOf(2028), new WeatherArt(R.drawable.background2028day, R.drawable.background2028night, R.drawable.condition2028day, R.drawable.condition2028night));
    // Last entry; once it runs the table holds 59 codes, with 0 among them.
    backgroundsByCode.put(Integer.valueOf(9105), new WeatherArt(R.drawable.background9105day, R.drawable.background9105night, R.drawable.condition9105day, R.drawable.condition9105night));
  }

  /**
   * Boxes the int so the lookup matches the Integer keys: forCode(22) returns the art built from
   * the 0022 resources, forCode(0) the default art, and forCode(15) null.
   */
  public static WeatherArt forCode(int code)
  {
    // Only WeatherArt values are put, so the cast cannot fail for a present key; a missing key
    // gives null, which passes through the cast unchanged.
    return (WeatherArt)backgroundsByCode.get(Integer.valueOf(code));
  }
}
