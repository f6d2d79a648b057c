/*
 * Builds, once at class load, a table of zone entries, each pairing a region-style zone ID with a
 * Windows name and an optional city list. It then removes every row whose ID
 * java.util.TimeZone.getAvailableIDs does not report, so which rows are present depends on the
 * runtime. The table is one static list shared by all callers. getZones hands out a new list
 * holding the same entry objects, while findById returns a fresh entry copied from the first row
 * with a matching ID. offsetAt works apart from the table: it resolves any ID string through the
 * org.threeten.bp backport and formats the offset in force at a local date-time. Entries are equal
 * by zone ID but ordered by Windows name, so sorting a copy groups rows that share a Windows name.
 */
package util;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * All members are static, and the JVM finishes the static initializer before the first method call
 * or field access. The table is therefore complete and filtered before any method below can read
 * it, and no setup call has to be made first.
 */
public class TimeZoneRegistry {

	/**
	 * Carries one table row: zone ID, Windows name, city list and an alias set by the caller. It
	 * implements the raw Comparable type, so compareTo receives an Object and casts it; passing
	 * anything that is not a ZoneEntry throws ClassCastException at run time instead of being
	 * rejected at compile time.
	 */
	public static final class ZoneEntry implements Comparable {

		/**
		 * No constructor argument fills this field, so it stays null until setAlias is called on
		 * this object. findById builds its copies without it, so an alias set on a table row never
		 * shows on a copy returned from findById.
		 */
		private String alias;
		/**
		 * The empty-string default is always overwritten, because the only constructor assigns its
		 * cities argument unconditionally; a null argument therefore leaves this field null. Most
		 * table rows pass "", such as Africa/Abidjan, while a few carry a display list, such as
		 * "Harare, Pretoria" for Africa/Johannesburg.
		 */
		private String cities = "";
		/**
		 * Not unique across rows: "Greenwich Standard Time" alone is shared by Africa/Abidjan,
		 * Africa/Accra, Africa/Bamako and many more. Ordering by this field therefore cannot tell
		 * those rows apart.
		 */
		private final String windowsName;
		/**
		 * The row's identity: equals, hashCode and findById all go by this exact, case-sensitive
		 * string. Because it is final, it cannot change after construction, so an entry's hash
		 * stays stable while the entry sits in a HashSet or a HashMap key.
		 */
		private final String zoneId;

		/**
		 * Stores the three arguments as given, with no checks. A null zoneId is accepted here, but
		 * it later makes hashCode, and equals called on this entry, throw NullPointerException. A
		 * null windowsName does the same for compareTo and compareWindowsName.
		 */
		public ZoneEntry(String zoneId, String windowsName, String cities) {
			this.zoneId = zoneId;
			this.windowsName = windowsName;
			this.cities = cities;
		}

		/**
		 * Two entries are equal when their zone ID strings match exactly; Windows name, cities and
		 * alias are ignored. For example, a findById copy of "Europe/Paris" that has a different
		 * alias still equals the table row. An entry built with "europe/paris" would not, because
		 * String.equals is case-sensitive.
		 */
		@Override
		public boolean equals(Object other) {
			boolean equal = false;
			// A null argument also lands here, since null instanceof ZoneEntry is false, so
			// equals(null) returns false as the Object contract requires. Objects of any other
			// class fall here too.
			if (!(other instanceof ZoneEntry)) {
				equal = false;
			} else if (other == this) {
				equal = true;
			} else {
				ZoneEntry zoneEntry = (ZoneEntry) other;
				// Only this entry's ID is dereferenced. If the other entry's ID is null the result
				// is simply false, but a null ID on this entry throws NullPointerException.
				equal = getZoneId().equals(zoneEntry.getZoneId());
			}
			return equal;
		}

		/** Follows equals: entries with the same zone ID hash alike. */
		@Override
		public int hashCode() {
			// String.hashCode depends only on the characters. Two separate entries built with the
			// same ID, such as a table row and its findById copy, therefore hash alike and then
			// match through equals.
			return getZoneId().hashCode();
		}

		/**
		 * Delegates to compareWindowsName, so this order disagrees with equals: Africa/Abidjan and
		 * Africa/Accra compare as 0 yet are not equal. Collections.sort is stable, so sorting a
		 * getZones copy keeps rows that share a Windows name in their list order. A TreeSet, or
		 * TreeMap keys, ordered by this method would keep only one row per Windows name.
		 */
		@Override
		public int compareTo(Object other) {
			return compareWindowsName((ZoneEntry) other);
		}

		/**
		 * Uses String.compareTo, which compares by UTF-16 code units and is case-sensitive. This
		 * puts "US Eastern Standard Time" before "UTC" and "UTC+12": capital 'T' (0x54) sorts
		 * after 'S' (0x53), so "US ..." comes first, and "AUS Central ..." sorts before
		 * "Afghanistan ..." because 'U' comes before 'f'. A null Windows name on either side
		 * throws NullPointerException.
		 */
		public int compareWindowsName(ZoneEntry zoneEntry) {
			return getWindowsName().compareTo(zoneEntry.getWindowsName());
		}

		public String getZoneId() {
			return zoneId;
		}

		/**
		 * Null unless setAlias has been called on this very object.
		 */
		public String getAlias() {
			return alias;
		}

		public String getWindowsName() {
			return windowsName;
		}

		/**
		 * Returns "" for most table rows; only rows given a display list return text, such as
		 * "Kuala Lumpur, Singapore" for Asia/Singapore.
		 */
		public String getCities() {
			return cities;
		}

		/**
		 * Changes this object in place, with no check on the value. An entry taken from getZones
		 * is the same object that sits in the shared table, so the alias becomes visible to every
		 * later getZones caller. An entry from findById is a private copy, so changing it affects
		 * nothing else.
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}
	}

	/**
	 * The single shared table. The reference is final, but the list is an ordinary unsynchronized
	 * ArrayList whose contents could change. Only the static initializer adds or removes rows;
	 * after that, the methods below only read it.
	 */
	private static final ArrayList<ZoneEntry> zones = new ArrayList<ZoneEntry>();

	static {
		// Each line adds one entry, 435 add calls in all; how many survive depends on the filter
		// at the end of this block. A row's ID must match a runtime ID character for character to
		// stay, so a spelling or case difference drops the row silently.
		zones.add(new ZoneEntry("Africa/Abidjan", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Accra", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Addis_Ababa", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Algiers", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Asmera", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Bamako", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Bangui", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Banjul", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Bissau", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Blantyre", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Brazzaville", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Bujumbura", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Cairo", "Egypt Standard Time", "Cairo"));
		zones.add(new ZoneEntry("Africa/Casablanca", "Morocco Standard Time", "Casablanca"));
		zones.add(new ZoneEntry("Africa/Ceuta", "Romance Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Conakry", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Dakar", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Dar_es_Salaam", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Djibouti", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Douala", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/El_Aaiun", "Morocco Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Freetown", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Gaborone", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Harare", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Johannesburg", "South Africa Standard Time", "Harare, Pretoria"));
		zones.add(new ZoneEntry("Africa/Juba", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Kampala", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Khartoum", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Kigali", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Kinshasa", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Lagos", "W. Central Africa Standard Time", "West Central Africa"));
		zones.add(new ZoneEntry("Africa/Libreville", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Lome", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Luanda", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Lubumbashi", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Lusaka", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Malabo", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Maputo", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Maseru", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Mbabane", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Mogadishu", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Monrovia", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Nairobi", "E. Africa Standard Time", "Nairobi"));
		zones.add(new ZoneEntry("Africa/Ndjamena", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Niamey", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Nouakchott", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Ouagadougou", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Porto-Novo", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Sao_Tome", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Tripoli", "Libya Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Tunis", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Africa/Windhoek", "Namibia Standard Time", "Windhoek"));
		zones.add(new ZoneEntry("America/Anchorage", "Alaskan Standard Time", "Alaska"));
		zones.add(new ZoneEntry("America/Anguilla", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Antigua", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Araguaina", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/La_Rioja", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/Rio_Gallegos", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/Salta", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/San_Juan", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/San_Luis", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/Tucuman", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Argentina/Ushuaia", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Aruba", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Asuncion", "Paraguay Standard Time", "Asuncion"));
		zones.add(new ZoneEntry("America/Bahia", "Bahia Standard Time", ""));
		zones.add(new ZoneEntry("America/Bahia_Banderas", "Central Standard Time (Mexico)", ""));
		zones.add(new ZoneEntry("America/Barbados", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Belem", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Belize", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("America/Blanc-Sablon", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Boa_Vista", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Bogota", "SA Pacific Standard Time", "Bogota, Lima, Quito"));
		zones.add(new ZoneEntry("America/Boise", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Buenos_Aires", "Argentina Standard Time", "Buenos Aires"));
		zones.add(new ZoneEntry("America/Cambridge_Bay", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Campo_Grande", "Central Brazilian Standard Time", ""));
		zones.add(new ZoneEntry("America/Cancun", "Eastern Standard Time (Mexico)", ""));
		zones.add(new ZoneEntry("America/Caracas", "Venezuela Standard Time", "Caracas"));
		zones.add(new ZoneEntry("America/Catamarca", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Cayenne", "SA Eastern Standard Time", "Cayenne, Fortaleza"));
		zones.add(new ZoneEntry("America/Cayman", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Chicago", "Central Standard Time", "Central Time (US & Canada)"));
		zones.add(new ZoneEntry("America/Chihuahua", "Mountain Standard Time (Mexico)", "Chihuahua, La Paz, Mazatlan"));
		zones.add(new ZoneEntry("America/Coral_Harbour", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Cordoba", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Costa_Rica", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("America/Creston", "US Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Cuiaba", "Central Brazilian Standard Time", "Cuiaba"));
		zones.add(new ZoneEntry("America/Curacao", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Danmarkshavn", "UTC", ""));
		zones.add(new ZoneEntry("America/Dawson", "Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Dawson_Creek", "US Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Denver", "Mountain Standard Time", "Mountain Time (US & Canada)"));
		zones.add(new ZoneEntry("America/Detroit", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Dominica", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Edmonton", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Eirunepe", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/El_Salvador", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("America/Fort_Nelson", "US Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Fortaleza", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Glace_Bay", "Atlantic Standard Time", ""));
		zones.add(new ZoneEntry("America/Godthab", "Greenland Standard Time", "Greenland"));
		zones.add(new ZoneEntry("America/Goose_Bay", "Atlantic Standard Time", ""));
		zones.add(new ZoneEntry("America/Grand_Turk", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Grenada", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Guadeloupe", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Guatemala", "Central America Standard Time", "Central America"));
		zones.add(new ZoneEntry("America/Guayaquil", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Guyana", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Halifax", "Atlantic Standard Time", "Atlantic Time (Canada)"));
		zones.add(new ZoneEntry("America/Havana", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Hermosillo", "US Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Knox", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Marengo", "US Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Petersburg", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Tell_City", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Vevay", "US Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Vincennes", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Indiana/Winamac", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Indianapolis", "US Eastern Standard Time", "Indiana (East)"));
		zones.add(new ZoneEntry("America/Inuvik", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Iqaluit", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Jamaica", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Jujuy", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Juneau", "Alaskan Standard Time", ""));
		zones.add(new ZoneEntry("America/Kentucky/Monticello", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Kralendijk", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/La_Paz", "SA Western Standard Time", "Georgetown, La Paz, Manaus, San Juan"));
		zones.add(new ZoneEntry("America/Lima", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Los_Angeles", "Pacific Standard Time", "Pacific Time (US & Canada)"));
		zones.add(new ZoneEntry("America/Louisville", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Lower_Princes", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Maceio", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Managua", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("America/Manaus", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Marigot", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Martinique", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Matamoros", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Mazatlan", "Mountain Standard Time (Mexico)", ""));
		zones.add(new ZoneEntry("America/Mendoza", "Argentina Standard Time", ""));
		zones.add(new ZoneEntry("America/Menominee", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Merida", "Central Standard Time (Mexico)", ""));
		zones.add(new ZoneEntry("America/Metlakatla", "Alaskan Standard Time", ""));
		zones.add(new ZoneEntry("America/Mexico_City", "Central Standard Time (Mexico)", "Guadalajara, Mexico City, Monterrey"));
		zones.add(new ZoneEntry("America/Moncton", "Atlantic Standard Time", ""));
		zones.add(new ZoneEntry("America/Monterrey", "Central Standard Time (Mexico)", ""));
		zones.add(new ZoneEntry("America/Montevideo", "Montevideo Standard Time", "Montevideo"));
		zones.add(new ZoneEntry("America/Montreal", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Montserrat", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Nassau", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/New_York", "Eastern Standard Time", "Eastern Time (US & Canada)"));
		zones.add(new ZoneEntry("America/Nipigon", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Nome", "Alaskan Standard Time", ""));
		zones.add(new ZoneEntry("America/Noronha", "UTC-02", ""));
		zones.add(new ZoneEntry("America/North_Dakota/Beulah", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/North_Dakota/Center", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/North_Dakota/New_Salem", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Ojinaga", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("America/Panama", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Pangnirtung", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Paramaribo", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Phoenix", "US Mountain Standard Time", "Arizona"));
		zones.add(new ZoneEntry("America/Port-au-Prince", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Port_of_Spain", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Porto_Velho", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Puerto_Rico", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Rainy_River", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Rankin_Inlet", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Recife", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Regina", "Canada Central Standard Time", "Saskatchewan"));
		zones.add(new ZoneEntry("America/Resolute", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Rio_Branco", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Santa_Isabel", "Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Santarem", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Santiago", "Pacific SA Standard Time", "Santiago"));
		zones.add(new ZoneEntry("America/Santo_Domingo", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Sao_Paulo", "E. South America Standard Time", "Brasilia"));
		zones.add(new ZoneEntry("America/Scoresbysund", "Azores Standard Time", ""));
		zones.add(new ZoneEntry("America/Sitka", "Alaskan Standard Time", ""));
		zones.add(new ZoneEntry("America/St_Barthelemy", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/St_Johns", "Newfoundland Standard Time", "Newfoundland"));
		zones.add(new ZoneEntry("America/St_Kitts", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/St_Lucia", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/St_Thomas", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/St_Vincent", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Swift_Current", "Canada Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Tegucigalpa", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("America/Thule", "Atlantic Standard Time", ""));
		zones.add(new ZoneEntry("America/Thunder_Bay", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Tijuana", "Pacific Standard Time", "Baja California"));
		zones.add(new ZoneEntry("America/Toronto", "Eastern Standard Time", ""));
		zones.add(new ZoneEntry("America/Tortola", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("America/Vancouver", "Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Whitehorse", "Pacific Standard Time", ""));
		zones.add(new ZoneEntry("America/Winnipeg", "Central Standard Time", ""));
		zones.add(new ZoneEntry("America/Yakutat", "Alaskan Standard Time", ""));
		zones.add(new ZoneEntry("America/Yellowknife", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Casey", "W. Australia Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Davis", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/DumontDUrville", "West Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Macquarie", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Mawson", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/McMurdo", "New Zealand Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Palmer", "Pacific SA Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Rothera", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Syowa", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Antarctica/Vostok", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Arctic/Longyearbyen", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Aden", "Arab Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Almaty", "Central Asia Standard Time", "Astana"));
		zones.add(new ZoneEntry("Asia/Amman", "Jordan Standard Time", "Amman"));
		zones.add(new ZoneEntry("Asia/Anadyr", "Russia Time Zone 11", ""));
		zones.add(new ZoneEntry("Asia/Aqtau", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Aqtobe", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Ashgabat", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Baghdad", "Arabic Standard Time", "Baghdad"));
		zones.add(new ZoneEntry("Asia/Bahrain", "Arab Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Baku", "Azerbaijan Standard Time", "Baku"));
		zones.add(new ZoneEntry("Asia/Bangkok", "SE Asia Standard Time", "Bangkok, Hanoi, Jakarta"));
		zones.add(new ZoneEntry("Asia/Beirut", "Middle East Standard Time", "Beirut"));
		zones.add(new ZoneEntry("Asia/Bishkek", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Brunei", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Calcutta", "India Standard Time", "Chennai, Kolkata, Mumbai, New Delhi"));
		zones.add(new ZoneEntry("Asia/Chita", "Yakutsk Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Choibalsan", "Ulaanbaatar Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Colombo", "Sri Lanka Standard Time", "Sri Jayawardenepura"));
		zones.add(new ZoneEntry("Asia/Damascus", "Syria Standard Time", "Damascus"));
		zones.add(new ZoneEntry("Asia/Dhaka", "Bangladesh Standard Time", "Dhaka"));
		zones.add(new ZoneEntry("Asia/Dili", "Tokyo Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Dubai", "Arabian Standard Time", "Abu Dhabi, Muscat"));
		zones.add(new ZoneEntry("Asia/Dushanbe", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Hong_Kong", "China Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Irkutsk", "North Asia East Standard Time", "Irkutsk"));
		zones.add(new ZoneEntry("Asia/Jakarta", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Jayapura", "Tokyo Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Jerusalem", "Israel Standard Time", "Jerusalem"));
		zones.add(new ZoneEntry("Asia/Kabul", "Afghanistan Standard Time", "Kabul"));
		zones.add(new ZoneEntry("Asia/Kamchatka", "Russia Time Zone 11", "Petropavlovsk-Kamchatsky - Old"));
		zones.add(new ZoneEntry("Asia/Karachi", "Pakistan Standard Time", "Islamabad, Karachi"));
		zones.add(new ZoneEntry("Asia/Katmandu", "Nepal Standard Time", "Kathmandu"));
		zones.add(new ZoneEntry("Asia/Khandyga", "Yakutsk Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Krasnoyarsk", "North Asia Standard Time", "Krasnoyarsk"));
		zones.add(new ZoneEntry("Asia/Kuala_Lumpur", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Kuching", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Kuwait", "Arab Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Macau", "China Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Magadan", "Magadan Standard Time", "Magadan"));
		zones.add(new ZoneEntry("Asia/Makassar", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Manila", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Muscat", "Arabian Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Nicosia", "GTB Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Novokuznetsk", "North Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Novosibirsk", "N. Central Asia Standard Time", "Novosibirsk"));
		zones.add(new ZoneEntry("Asia/Omsk", "N. Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Oral", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Phnom_Penh", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Pontianak", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Pyongyang", "North Korea Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Qatar", "Arab Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Qyzylorda", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Rangoon", "Myanmar Standard Time", "Yangon (Rangoon)"));
		zones.add(new ZoneEntry("Asia/Riyadh", "Arab Standard Time", "Kuwait, Riyadh"));
		zones.add(new ZoneEntry("Asia/Saigon", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Sakhalin", "Vladivostok Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Samarkand", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Seoul", "Korea Standard Time", "Seoul"));
		zones.add(new ZoneEntry("Asia/Shanghai", "China Standard Time", "Beijing, Chongqing, Hong Kong, Urumqi"));
		zones.add(new ZoneEntry("Asia/Singapore", "Singapore Standard Time", "Kuala Lumpur, Singapore"));
		zones.add(new ZoneEntry("Asia/Srednekolymsk", "Russia Time Zone 10", ""));
		zones.add(new ZoneEntry("Asia/Taipei", "Taipei Standard Time", "Taipei"));
		zones.add(new ZoneEntry("Asia/Tashkent", "West Asia Standard Time", "Tashkent"));
		zones.add(new ZoneEntry("Asia/Tbilisi", "Georgian Standard Time", "Tbilisi"));
		zones.add(new ZoneEntry("Asia/Tehran", "Iran Standard Time", "Tehran"));
		zones.add(new ZoneEntry("Asia/Thimphu", "Bangladesh Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Tokyo", "Tokyo Standard Time", "Osaka, Sapporo, Tokyo"));
		zones.add(new ZoneEntry("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time", "Ulaanbaatar"));
		zones.add(new ZoneEntry("Asia/Urumqi", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Ust-Nera", "Vladivostok Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Vientiane", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Asia/Vladivostok", "Vladivostok Standard Time", "Vladivostok"));
		zones.add(new ZoneEntry("Asia/Yakutsk", "Yakutsk Standard Time", "Yakutsk"));
		zones.add(new ZoneEntry("Asia/Yekaterinburg", "Ekaterinburg Standard Time", "Ekaterinburg"));
		zones.add(new ZoneEntry("Asia/Yerevan", "Caucasus Standard Time", "Yerevan"));
		zones.add(new ZoneEntry("Atlantic/Azores", "Azores Standard Time", "Azores"));
		zones.add(new ZoneEntry("Atlantic/Bermuda", "Atlantic Standard Time", ""));
		zones.add(new ZoneEntry("Atlantic/Canary", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Atlantic/Cape_Verde", "Cape Verde Standard Time", "Cape Verde Is."));
		zones.add(new ZoneEntry("Atlantic/Faeroe", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Atlantic/Madeira", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Atlantic/Reykjavik", "Greenwich Standard Time", "Monrovia, Reykjavik"));
		zones.add(new ZoneEntry("Atlantic/South_Georgia", "UTC-02", ""));
		zones.add(new ZoneEntry("Atlantic/St_Helena", "Greenwich Standard Time", ""));
		zones.add(new ZoneEntry("Atlantic/Stanley", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("Australia/Adelaide", "Cen. Australia Standard Time", "Adelaide"));
		zones.add(new ZoneEntry("Australia/Brisbane", "E. Australia Standard Time", "Brisbane"));
		zones.add(new ZoneEntry("Australia/Broken_Hill", "Cen. Australia Standard Time", ""));
		zones.add(new ZoneEntry("Australia/Currie", "Tasmania Standard Time", ""));
		zones.add(new ZoneEntry("Australia/Darwin", "AUS Central Standard Time", "Darwin"));
		zones.add(new ZoneEntry("Australia/Hobart", "Tasmania Standard Time", "Hobart"));
		zones.add(new ZoneEntry("Australia/Lindeman", "E. Australia Standard Time", ""));
		zones.add(new ZoneEntry("Australia/Melbourne", "AUS Eastern Standard Time", ""));
		zones.add(new ZoneEntry("Australia/Perth", "W. Australia Standard Time", "Perth"));
		zones.add(new ZoneEntry("Australia/Sydney", "AUS Eastern Standard Time", "Canberra, Melbourne, Sydney"));
		// IDs without a region prefix go through the same filter as the rest, so they stay only
		// where the runtime lists them.
		zones.add(new ZoneEntry("CST6CDT", "Central Standard Time", ""));
		zones.add(new ZoneEntry("EST5EDT", "Eastern Standard Time", ""));
		// offsetAt on this ID returns "Z" rather than "+00:00", because ZoneOffset.toString writes
		// a zero offset as "Z".
		zones.add(new ZoneEntry("Etc/GMT", "UTC", "Coordinated Universal Time"));
		// Etc/GMT+N IDs follow the tz database's inverted sign convention. Etc/GMT+1 is one hour
		// behind UTC, so offsetAt reports "-01:00" for it, while Etc/GMT-12 further down is twelve
		// hours ahead and gives "+12:00".
		zones.add(new ZoneEntry("Etc/GMT+1", "Cape Verde Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+10", "Hawaiian Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+11", "UTC-11", "Coordinated Universal Time-11"));
		zones.add(new ZoneEntry("Etc/GMT+12", "Dateline Standard Time", "International Date Line West"));
		zones.add(new ZoneEntry("Etc/GMT+2", "UTC-02", "Coordinated Universal Time-02"));
		zones.add(new ZoneEntry("Etc/GMT+3", "SA Eastern Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+4", "SA Western Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+5", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+6", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT+7", "US Mountain Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-1", "W. Central Africa Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-10", "West Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-11", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-12", "UTC+12", "Coordinated Universal Time+12"));
		zones.add(new ZoneEntry("Etc/GMT-13", "Tonga Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-14", "Line Islands Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-2", "South Africa Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-3", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-4", "Arabian Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-5", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-6", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-7", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-8", "Singapore Standard Time", ""));
		zones.add(new ZoneEntry("Etc/GMT-9", "Tokyo Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Amsterdam", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Andorra", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Athens", "GTB Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Belgrade", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Berlin", "W. Europe Standard Time", "Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna"));
		zones.add(new ZoneEntry("Europe/Bratislava", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Brussels", "Romance Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Bucharest", "GTB Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Budapest", "Central Europe Standard Time", "Belgrade, Bratislava, Budapest, Ljubljana, Prague"));
		zones.add(new ZoneEntry("Europe/Busingen", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Chisinau", "E. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Copenhagen", "Romance Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Dublin", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Gibraltar", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Guernsey", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Helsinki", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Isle_of_Man", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Istanbul", "Turkey Standard Time", "Athens, Bucharest, Istanbul"));
		zones.add(new ZoneEntry("Europe/Jersey", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Kaliningrad", "Kaliningrad Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Kiev", "FLE Standard Time", "Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius"));
		zones.add(new ZoneEntry("Europe/Lisbon", "GMT Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Ljubljana", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/London", "GMT Standard Time", "Dublin, Edinburgh, Lisbon, London"));
		zones.add(new ZoneEntry("Europe/Luxembourg", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Madrid", "Romance Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Malta", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Mariehamn", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Minsk", "Belarus Standard Time", "Minsk"));
		zones.add(new ZoneEntry("Europe/Monaco", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Moscow", "Russian Standard Time", "Moscow, St. Petersburg, Volgograd"));
		zones.add(new ZoneEntry("Europe/Oslo", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Paris", "Romance Standard Time", "Brussels, Copenhagen, Madrid, Paris"));
		zones.add(new ZoneEntry("Europe/Podgorica", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Prague", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Riga", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Rome", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Samara", "Russia Time Zone 3", ""));
		zones.add(new ZoneEntry("Europe/San_Marino", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Sarajevo", "Central European Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Simferopol", "Russian Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Skopje", "Central European Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Sofia", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Stockholm", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Tallinn", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Tirane", "Central Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Uzhgorod", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Vaduz", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Vatican", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Vienna", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Vilnius", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Volgograd", "Russian Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Warsaw", "Central European Standard Time", "Sarajevo, Skopje, Warsaw, Zagreb"));
		zones.add(new ZoneEntry("Europe/Zagreb", "Central European Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Zaporozhye", "FLE Standard Time", ""));
		zones.add(new ZoneEntry("Europe/Zurich", "W. Europe Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Antananarivo", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Chagos", "Central Asia Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Christmas", "SE Asia Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Cocos", "Myanmar Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Comoro", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Kerguelen", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Mahe", "Mauritius Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Maldives", "West Asia Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Mauritius", "Mauritius Standard Time", "Port Louis"));
		zones.add(new ZoneEntry("Indian/Mayotte", "E. Africa Standard Time", ""));
		zones.add(new ZoneEntry("Indian/Reunion", "Mauritius Standard Time", ""));
		zones.add(new ZoneEntry("MST7MDT", "Mountain Standard Time", ""));
		zones.add(new ZoneEntry("PST8PDT", "Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Apia", "Samoa Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Auckland", "New Zealand Standard Time", "Auckland, Wellington"));
		zones.add(new ZoneEntry("Pacific/Bougainville", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Easter", "SA Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Efate", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Enderbury", "Tonga Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Fakaofo", "Tonga Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Fiji", "Fiji Standard Time", "Fiji, Marshall Is."));
		zones.add(new ZoneEntry("Pacific/Funafuti", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Galapagos", "Central America Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Guadalcanal", "Central Pacific Standard Time", "Solomon Is., New Caledonia"));
		zones.add(new ZoneEntry("Pacific/Guam", "West Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Honolulu", "Hawaiian Standard Time", "Hawaii"));
		zones.add(new ZoneEntry("Pacific/Johnston", "Hawaiian Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Kiritimati", "Line Islands Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Kosrae", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Kwajalein", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Majuro", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Midway", "UTC-11", ""));
		zones.add(new ZoneEntry("Pacific/Nauru", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Niue", "UTC-11", ""));
		zones.add(new ZoneEntry("Pacific/Norfolk", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Noumea", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Pago_Pago", "UTC-11", ""));
		zones.add(new ZoneEntry("Pacific/Palau", "Tokyo Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Ponape", "Central Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Port_Moresby", "West Pacific Standard Time", "Guam, Port Moresby"));
		zones.add(new ZoneEntry("Pacific/Rarotonga", "Hawaiian Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Saipan", "West Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Tahiti", "Hawaiian Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Tarawa", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Tongatapu", "Tonga Standard Time", "Nuku'alofa"));
		zones.add(new ZoneEntry("Pacific/Truk", "West Pacific Standard Time", ""));
		zones.add(new ZoneEntry("Pacific/Wake", "UTC+12", ""));
		zones.add(new ZoneEntry("Pacific/Wallis", "UTC+12", ""));

		// Drop entries whose zone ID this runtime does not know
		HashSet<String> knownIds = new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));
		// An explicit Iterator lets rows be removed during the walk. Calling zones.remove inside a
		// for-each loop would make the next step throw ConcurrentModificationException.
		for (Iterator<ZoneEntry> iter = zones.iterator(); iter.hasNext();) {
			ZoneEntry entry = iter.next();
			// The runtime's IDs were loaded into a HashSet, so each test is a constant-time lookup
			// instead of a scan of the whole ID array for every row. The match is exact and
			// case-sensitive.
			if (!knownIds.contains(entry.getZoneId())) {
				// Removes the row just returned by next(); the loop then continues with the row
				// that followed it, so no row is skipped.
				iter.remove();
			}
		}
	}

	/**
	 * Passes the zone ID string to ZoneId.of, hands that result to dateTime.atZone, then calls getOffset() on what
	 * comes back and returns its string form. Nothing here checks zoneId first: it goes to ZoneId.of
	 * exactly as given, even if it is null or unknown, and any failure there reaches the caller
	 * unchanged.
	 */
	public static String offsetAt(String zoneId, LocalDateTime dateTime) {
		// For "Asia/Calcutta" the result is "+05:30", and for "Asia/Katmandu" it is "+05:45". For
		// "America/New_York" it is "-05:00" at a winter local time and "-04:00" at a summer one.
		// If the local time falls in a spring-forward gap, atZone moves it later by the gap length
		// and the offset after the change is returned. In a fall-back overlap, the earlier offset,
		// the one in force before the change, is kept. A null dateTime throws
		// NullPointerException. The rules come from the threetenbp provider, not from the table or
		// java.util.TimeZone.
		return dateTime.atZone(ZoneId.of(zoneId)).getOffset().toString();
	}

	/**
	 * Returns a new ArrayList on every call, so callers may sort, add or remove without touching
	 * the shared table. The entries inside are the table's own objects, so setAlias on one of them
	 * changes the shared row. The list holds only rows that survived the runtime filter, in table
	 * order.
	 */
	public static ArrayList<ZoneEntry> getZones() {
		ArrayList<ZoneEntry> newzoneList = new ArrayList<ZoneEntry>();
		// addAll copies the element references in iteration order; the entry objects themselves
		// are not duplicated.
		newzoneList.addAll(zones);
		return newzoneList;
	}

	/**
	 * Scans the table linearly for the first row whose ID equals id exactly. A null id matches
	 * nothing and leads to the null return. So does an ID the runtime filter removed, or one that
	 * differs only in case, such as "europe/london".
	 */
	public static ZoneEntry findById(String id) {
		// Iterates the shared list directly without copying it. Nothing in this class changes the
		// list's structure after class initialization, so this walk does not meet a
		// ConcurrentModificationException from the class's own code.
		for (ZoneEntry entry : zones) {
			// equals is called on the row's ID rather than on id, which is why a null id returns
			// false here instead of throwing.
			if (entry.getZoneId().equals(id)) {
				// Builds a new entry from the ID, Windows name and cities, so the caller's changes
				// never reach the table. The alias is not copied, so the copy's alias is null even
				// when the table row has one.
				return new ZoneEntry(entry.getZoneId(), entry.getWindowsName(), entry.getCities());
			}

		}
		// Reached when no surviving row matches, so callers must check for null before using the
		// result.
		return null;
	}
}
