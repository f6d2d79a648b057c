/*
 * Converts quantities between units, grouped by kind of quantity into static nested classes whose
 * stateless static methods each scale one value by a fixed factor and return the product, so calls
 * can be made in any order. Most groups take a RationalNumber and route through a base unit
 * (metres, grams, seconds, atmospheres, bytes, joules, square metres, litres, degrees). Going
 * between two non-base units takes two calls, into the base and then out of it, unless a direct
 * method exists. Temperature and speed work on primitive doubles instead. A null RationalNumber
 * argument throws NullPointerException at its multiply call.
 */
package util;

import calc.math.number.exact.rational.RationalNumber;

/**
 * Classe de conversão de unidades, agrupadas por grandeza.
 */
public class UnitConversions {

    // ============ LENGTH CONVERSIONS ============

    public static class LengthConversions {
        // Conversões para unidade base (metros)
        public static RationalNumber km(RationalNumber value) { return value.multiplyInt(1000); }
        /**
         * Sub-unit factors are built from an integer pair such as 1, 100 rather than a decimal
         * literal like 0.01, which has no exact binary double form; km above uses multiplyInt, so
         * its factor is never written as a double either.
         */
        public static RationalNumber cm(RationalNumber value) { return value.multiply(new RationalNumber(1, 100)); }
        public static RationalNumber mm(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        /**
         * The imperial and nautical factors from here to in are double literals, so each starts
         * from the nearest binary double to the written decimal; ft(10) multiplies 10 by 0.3048
         * and gives 3.048 metres.
         */
        public static RationalNumber mi(RationalNumber value) { return value.multiply(new RationalNumber(1609.34)); }
        public static RationalNumber yd(RationalNumber value) { return value.multiply(new RationalNumber(0.9144)); }
        public static RationalNumber ft(RationalNumber value) { return value.multiply(new RationalNumber(0.3048)); }
        public static RationalNumber in(RationalNumber value) { return value.multiply(new RationalNumber(0.0254)); }
        /**
         * nmi(2) gives 3704 metres.
         */
        public static RationalNumber nmi(RationalNumber value) { return value.multiply(new RationalNumber(1852)); }

        // Conversões a partir da unidade base
        public static RationalNumber kmFromM(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        /**
         * Metric inverses flip the factors of km, cm and mm: the 1, 100 pair in cm becomes
         * multiplyInt(100) here, so cmFromM(2) gives 200 centimetres.
         */
        public static RationalNumber cmFromM(RationalNumber value) { return value.multiplyInt(100); }
        public static RationalNumber mmFromM(RationalNumber value) { return value.multiplyInt(1000); }
        /**
         * These inverses are separate decimal constants, not reciprocals computed from the factors
         * above, so changing one direction of a unit means changing its partner too.
         */
        public static RationalNumber miFromM(RationalNumber value) { return value.multiply(new RationalNumber(0.0006213711922373)); }
        public static RationalNumber ydFromM(RationalNumber value) { return value.multiply(new RationalNumber(1.093613298338)); }
        public static RationalNumber ftFromM(RationalNumber value) { return value.multiply(new RationalNumber(3.280839895013)); }
        public static RationalNumber inFromM(RationalNumber value) { return value.multiply(new RationalNumber(39.37007874016)); }
        public static RationalNumber nmiFromM(RationalNumber value) { return value.multiply(new RationalNumber(0.0005399568034557)); }

        // Conversões diretas entre unidades não-base
        // Conversões para polegadas
        public static RationalNumber inFromYd(RationalNumber value) { return value.multiplyInt(36); }
        /**
         * Direct imperial steps skip the metre base and use whole-number ratios, 36 inches per
         * yard and 12 per foot, so inFromFt(5) gives 60; ydFromIn and ftFromIn use the matching
         * pairs 1, 36 and 1, 12.
         */
        public static RationalNumber inFromFt(RationalNumber value) { return value.multiplyInt(12); }

        // Conversões para jardas
        public static RationalNumber ydFromIn(RationalNumber value) { return value.multiply(new RationalNumber(1, 36)); }

        // Conversões para pés
        public static RationalNumber ftFromIn(RationalNumber value) { return value.multiply(new RationalNumber(1, 12)); }
    }

    // ============ MASS CONVERSIONS ============

    public static class MassConversions {
        // Conversões a partir de gramas (base)
        public static RationalNumber kgFromG(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        /**
         * Grams are the base in this group; tFromG scales by the double 1e-06, while its inverse
         * gFromT uses multiplyInt(1000000), so the two directions build their factor differently.
         */
        public static RationalNumber tFromG(RationalNumber value) { return value.multiply(new RationalNumber(1e-06)); }
        public static RationalNumber mgFromG(RationalNumber value) { return value.multiplyInt(1000); }
        /**
         * Ton and stone factors out of grams are short decimal doubles, so
         * longTonFromG(1016046.9088) gives about 1, within the precision of the written digits.
         */
        public static RationalNumber longTonFromG(RationalNumber value) { return value.multiply(new RationalNumber(9.84206e-07)); }
        public static RationalNumber shortTonFromG(RationalNumber value) { return value.multiply(new RationalNumber(1.102311e-06)); }
        public static RationalNumber stFromG(RationalNumber value) { return value.multiply(new RationalNumber(0.000157473)); }
        /**
         * lbFromG(1000) gives about 2.2046 pounds.
         */
        public static RationalNumber lbFromG(RationalNumber value) { return value.multiply(new RationalNumber(0.0022046226)); }
        public static RationalNumber ozFromG(RationalNumber value) { return value.multiply(new RationalNumber(0.035274)); }

        // Conversões para gramas
        public static RationalNumber gFromKg(RationalNumber value) { return value.multiplyInt(1000); }
        /**
         * 1000000 fits in an int, so multiplyInt is enough here.
         */
        public static RationalNumber gFromT(RationalNumber value) { return value.multiplyInt(1000000); }
        public static RationalNumber gFromMg(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        public static RationalNumber gFromLongTon(RationalNumber value) { return value.multiply(new RationalNumber(1.0160469088E06)); }
        public static RationalNumber gFromShortTon(RationalNumber value) { return value.multiply(new RationalNumber(907184.74)); }
        public static RationalNumber gFromSt(RationalNumber value) { return value.multiply(new RationalNumber(6350.29318)); }
        /**
         * The pound factor 453.59237 underlies its neighbours: gFromSt is 14 times it,
         * gFromShortTon 2000 times and gFromLongTon 2240 times, and gFromOz is close to one
         * sixteenth of it.
         */
        public static RationalNumber gFromLb(RationalNumber value) { return value.multiply(new RationalNumber(453.59237)); }
        public static RationalNumber gFromOz(RationalNumber value) { return value.multiply(new RationalNumber(28.3495231)); }

        // Conversões diretas entre unidades não-base
        public static RationalNumber lbFromOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 16)); }
        /**
         * Direct avoirdupois steps through ounces use integer ratios: a short ton is 2000 lb times
         * 16 oz, giving the pair 1, 32000, and a long ton is 2240 times 16, giving 1, 35840.
         */
        public static RationalNumber shortTonFromOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 32000)); }
        public static RationalNumber longTonFromOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 35840)); }

        /**
         * Each of these reverses a pair nearby; ozFromSt uses 224, which is 14 lb times 16 oz, and
         * matches stFromOz.
         */
        public static RationalNumber ozFromLb(RationalNumber value) { return value.multiplyInt(16); }
        public static RationalNumber ozFromSt(RationalNumber value) { return value.multiplyInt(224); }
        public static RationalNumber ozFromShortTon(RationalNumber value) { return value.multiplyInt(32000); }
        public static RationalNumber ozFromLongTon(RationalNumber value) { return value.multiplyInt(35840); }

        /**
         * stFromOz(448) gives 2 stone.
         */
        public static RationalNumber stFromOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 224)); }
    }

    // ============ TEMPERATURE CONVERSIONS ============

    public static class TemperatureConversions {
        // Celsius -> Fahrenheit: (C × 9/5) + 32
        public static double fahrenheitFromCelsius(double celsius) {
            // Scales first, then adds the offset; 100 gives 180 + 32 = 212. There is no range
            // check, so NaN and infinities pass straight through to the result.
            return 1.8 * celsius + 32.0;
        }

        // Fahrenheit -> Celsius: (F - 32) × 5/9
        public static double celsiusFromFahrenheit(double fahrenheit) {
            // The 32 offset is removed first, then left-to-right evaluation multiplies by 5.0
            // before dividing by 9.0; 212 gives 180 × 5 = 900, then 900 / 9 = 100.
            return (fahrenheit - 32.0) * 5.0 / 9.0;
        }

        // Celsius -> Kelvin: C + 273.15
        public static double kelvinFromCelsius(double celsius) {
            // Only an offset, no scaling: 0 gives 273.15 and -273.15 gives 0.
            return celsius + 273.15;
        }

        // Kelvin -> Celsius: K - 273.15
        public static double celsiusFromKelvin(double kelvin) {
            // Subtracts the same offset that kelvinFromCelsius adds, so 300 gives about 26.85
            // after double rounding.
            return kelvin - 273.15;
        }
    }

    // ============ SPEED CONVERSIONS ============

    public static class SpeedConversions {
        /**
         * Metres per second is the base here; unsuffixed names take m/s and return the named unit,
         * so kmh(10) gives 36.
         */
        public static double kmh(double ms) { return ms * 3.6; }
        public static double mph(double ms) { return ms * 2.23694; }
        public static double fts(double ms) { return ms * 3.28084; }
        public static double kn(double ms) { return ms * 1.94384; }
        /**
         * The name ms is reused for the opposite direction: the parameter is km/h and the result
         * is m/s. The factor is a rounded decimal of 1/3.6, so ms(36) gives about 10.000000008.
         */
        public static double ms(double kmh) { return kmh * 0.277777778; }      // km/h -> m/s
        /**
         * The ToMs methods reverse the four above; mphToMs(10) gives 4.4704.
         */
        public static double mphToMs(double mph) { return mph * 0.44704; }     // mph -> m/s
        public static double ftsToMs(double fts) { return fts * 0.3048; }      // ft/s -> m/s
        /**
         * knToMs(1) gives 0.5144444 while kn(1) gives 1.94384, so each direction carries its own
         * rounded constant.
         */
        public static double knToMs(double kn) { return kn * 0.5144444; }      // knot -> m/s
    }

    // ============ PRESSURE CONVERSIONS ============

    public static class PressureConversions {
        /**
         * The atmosphere is the base; each method either leaves atm or returns to it, so going
         * from bar to Pa takes atmFromBar, then paFromAtm.
         */
        public static RationalNumber barFromAtm(RationalNumber value) { return value.multiply(new RationalNumber(1.01325)); }         // atm -> bar
        /**
         * paFromAtm(2) gives 202650; the integral constant goes to the single-argument
         * constructor.
         */
        public static RationalNumber paFromAtm(RationalNumber value) { return value.multiply(new RationalNumber(101325)); }           // atm -> Pa
        /**
         * mmHgFromAtm(1) gives 760.
         */
        public static RationalNumber mmHgFromAtm(RationalNumber value) { return value.multiplyInt(760); }                             // atm -> mmHg
        /**
         * atmFromBar has its own decimal constant rather than one derived from the 1.01325 in
         * barFromAtm.
         */
        public static RationalNumber atmFromBar(RationalNumber value) { return value.multiply(new RationalNumber(0.986923266716)); }  // bar -> atm
        /**
         * The Pa and mmHg inverses use the integer pairs 1, 101325 and 1, 760, reciprocals of the
         * factors above.
         */
        public static RationalNumber atmFromPa(RationalNumber value) { return value.multiply(new RationalNumber(1, 101325)); }        // Pa -> atm
        public static RationalNumber atmFromMmHg(RationalNumber value) { return value.multiply(new RationalNumber(1, 760)); }         // mmHg -> atm
    }

    // ============ TIME CONVERSIONS ============

    public static class TimeConversions {
        /**
         * Seconds are the base but, unlike LengthConversions, unsuffixed names convert out of
         * seconds: us(2) gives 2000000 microseconds and h(7200) gives 2 hours.
         */
        public static RationalNumber us(RationalNumber value) { return value.multiplyInt(1000000); }
        public static RationalNumber ms(RationalNumber value) { return value.multiplyInt(1000); }
        public static RationalNumber min(RationalNumber value) { return value.multiply(new RationalNumber(1, 60)); }
        public static RationalNumber h(RationalNumber value) { return value.multiply(new RationalNumber(1, 3600)); }
        public static RationalNumber day(RationalNumber value) { return value.multiply(new RationalNumber(1, 86400)); }
        /**
         * 604800 is 7 × 86400 seconds.
         */
        public static RationalNumber week(RationalNumber value) { return value.multiply(new RationalNumber(1, 604800)); }
        // Mês médio de 365/12 dias
        public static RationalNumber month(RationalNumber value) { return value.multiply(new RationalNumber(1, 86400)).multiply(new RationalNumber(12, 365)); }
        /**
         * A year is taken as 365 days of 86400 seconds, 31536000 in all, with no leap days; decade
         * and century scale that by 10 and 100.
         */
        public static RationalNumber year(RationalNumber value) { return value.multiply(new RationalNumber(1, 31536000)); }
        public static RationalNumber decade(RationalNumber value) { return value.multiply(new RationalNumber(1, 315360000)); }
        /**
         * 3153600000 is above the int maximum of 2147483647, so both arguments are long literals;
         * century(3153600000) gives 1.
         */
        public static RationalNumber century(RationalNumber value) { return value.multiply(new RationalNumber(1L, 3153600000L)); }

        /**
         * The sFrom methods reverse the ones above, with integer pairs for units below a second
         * and multiplyInt for units above it.
         */
        public static RationalNumber sFromUs(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000000)); }
        public static RationalNumber sFromMs(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        public static RationalNumber sFromMin(RationalNumber value) { return value.multiplyInt(60); }
        public static RationalNumber sFromH(RationalNumber value) { return value.multiplyInt(3600); }
        public static RationalNumber sFromDay(RationalNumber value) { return value.multiplyInt(86400); }
        public static RationalNumber sFromWeek(RationalNumber value) { return value.multiplyInt(604800); }
        /**
         * Reverses month in two steps, 365/12 days per month and then 86400 seconds per day, so
         * sFromMonth(1) gives 2628000; month(2628000) divides by 86400 to get 365/12 days and
         * multiplies by 12/365 to get 1.
         */
        public static RationalNumber sFromMonth(RationalNumber value) { return value.multiply(new RationalNumber(365, 12)).multiplyInt(86400); }
        /**
         * From year upward the factor goes to the single-argument constructor instead of
         * multiplyInt, and the century factor needs a long literal for the same overflow reason as
         * century above.
         */
        public static RationalNumber sFromYear(RationalNumber value) { return value.multiply(new RationalNumber(31536000)); }
        public static RationalNumber sFromDecade(RationalNumber value) { return value.multiply(new RationalNumber(315360000)); }
        public static RationalNumber sFromCentury(RationalNumber value) { return value.multiply(new RationalNumber(3153600000L)); }
    }

    // ============ DATA SIZE CONVERSIONS ============

    public static class DataSizeConversions {
        // Conversões a partir de bytes (base)
        public static RationalNumber bitsFromBytes(RationalNumber value) { return value.multiplyInt(8); }
        /**
         * Bit units use decimal prefixes: a kilobit is 1000 bits and a byte is 8 bits, so bytes
         * times 8/1000 reduces to the pair 1, 125, and 1000 bytes give 8 kilobits.
         */
        public static RationalNumber kilobitsFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 125)); }
        /**
         * Same reduction with 8/1000000 = 1/125000.
         */
        public static RationalNumber megabitsFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 125000)); }
        public static RationalNumber gigabitsFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 125000000)); }
        /**
         * 125000000000 is past the int range, so this pair uses long literals, as do the terabyte
         * and petabyte pairs below.
         */
        public static RationalNumber terabitsFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1L, 125000000000L)); }
        /**
         * Byte multiples are powers of 1000, not 1024, so kilobytesFromBytes(2048) gives 2.048.
         */
        public static RationalNumber kilobytesFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        public static RationalNumber megabytesFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000000)); }
        /**
         * 1000000000 still fits in an int, so the gigabyte pair keeps int arguments.
         */
        public static RationalNumber gigabytesFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000000000)); }
        public static RationalNumber terabytesFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1L, 1000000000000L)); }
        public static RationalNumber petabytesFromBytes(RationalNumber value) { return value.multiply(new RationalNumber(1L, 1000000000000000L)); }

        // Conversões para bytes
        public static RationalNumber bytesFromBits(RationalNumber value) { return value.multiply(new RationalNumber(1, 8)); }
        /**
         * Reverses kilobitsFromBytes: 1 kilobit is 1000 bits, or 125 bytes.
         */
        public static RationalNumber bytesFromKilobits(RationalNumber value) { return value.multiplyInt(125); }
        public static RationalNumber bytesFromMegabits(RationalNumber value) { return value.multiplyInt(125000); }
        public static RationalNumber bytesFromGigabits(RationalNumber value) { return value.multiplyInt(125000000); }
        /**
         * Factors above the int range move from multiplyInt to multiplyLong; the gigabit and
         * gigabyte cases stay on multiplyInt because 125000000 and 1000000000 fit.
         */
        public static RationalNumber bytesFromTerabits(RationalNumber value) { return value.multiplyLong(125000000000L); }
        public static RationalNumber bytesFromKilobytes(RationalNumber value) { return value.multiplyInt(1000); }
        public static RationalNumber bytesFromMegabytes(RationalNumber value) { return value.multiplyInt(1000000); }
        public static RationalNumber bytesFromGigabytes(RationalNumber value) { return value.multiplyInt(1000000000); }
        public static RationalNumber bytesFromTerabytes(RationalNumber value) { return value.multiplyLong(1000000000000L); }
        /**
         * bytesFromPetabytes(2) gives 2000000000000000.
         */
        public static RationalNumber bytesFromPetabytes(RationalNumber value) { return value.multiplyLong(1000000000000000L); }
    }

    // ============ ENERGY CONVERSIONS ============

    public static class EnergyConversions {
        /**
         * Joules are the base; unsuffixed names take joules and return the named unit, and the
         * joulesFrom methods below go back.
         */
        public static RationalNumber cal(RationalNumber joules) { return joules.multiply(new RationalNumber(0.2388458967)); }    // J -> cal
        public static RationalNumber kcal(RationalNumber joules) { return joules.multiply(new RationalNumber(0.0002388458967)); } // J -> kcal
        public static RationalNumber kj(RationalNumber joules) { return joules.multiply(new RationalNumber(1, 1000)); } // J -> kJ
        /**
         * The factors come from 1 Wh being 3600 J; wh(7200) gives 2 and kwh(7200000) gives 2.
         */
        public static RationalNumber wh(RationalNumber value) { return value.multiply(new RationalNumber(1, 3600)); } // J -> Wh
        public static RationalNumber kwh(RationalNumber value) { return value.multiply(new RationalNumber(1, 3600000)); } // J -> kWh
        /**
         * The electronvolt factor is a non-integral double near 6.24e18, so it is written as a
         * double literal, not passed through multiplyLong.
         */
        public static RationalNumber ev(RationalNumber value) { return value.multiply(new RationalNumber(6.241509744512E18)); }  // J -> eV
        public static RationalNumber btu(RationalNumber value) { return value.multiply(new RationalNumber(0.0009478169879134)); } // J -> BTU
        public static RationalNumber ftlb(RationalNumber value) { return value.multiply(new RationalNumber(0.7375621492773)); } // J -> ft-lb

        /**
         * joulesFromCal uses the decimal 4.184, while joulesFromKcal uses the integer 4184 through
         * multiplyInt.
         */
        public static RationalNumber joulesFromCal(RationalNumber cal) { return cal.multiply(new RationalNumber(4.184)); }
        public static RationalNumber joulesFromKcal(RationalNumber kcal) { return kcal.multiplyInt(4184); }
        public static RationalNumber joulesFromKj(RationalNumber kj) { return kj.multiplyInt(1000); }
        /**
         * joulesFromWh passes 3600 to the single-argument constructor, while joulesFromKwh uses
         * multiplyInt(3600000); both count 3600 J per watt-hour.
         */
        public static RationalNumber joulesFromWh(RationalNumber wh) { return wh.multiply(new RationalNumber(3600)); }
        public static RationalNumber joulesFromKwh(RationalNumber kwh) { return kwh.multiplyInt(3600000); }
        /**
         * The factor is a very small double near 1.6e-19, separate from the constant in ev.
         */
        public static RationalNumber joulesFromEv(RationalNumber ev) { return ev.multiply(new RationalNumber(1.60217646e-19)); }
        public static RationalNumber joulesFromBtu(RationalNumber btu) { return btu.multiply(new RationalNumber(1055.06)); }
        public static RationalNumber joulesFromFtlb(RationalNumber ftlb) { return ftlb.multiply(new RationalNumber(1.3558179483)); } // ft-lb -> J
    }

    // ============ AREA CONVERSIONS ============

    public static class AreaConversions {
        // Conversões a partir de m² (base)
        public static RationalNumber km2FromM2(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000000)); }
        /**
         * Square metres are the main base; metric targets use integer pairs built from squared
         * length ratios, 1000² for km² and 100² for hectares, while imperial targets are decimal
         * doubles.
         */
        public static RationalNumber mi2FromM2(RationalNumber value) { return value.multiply(new RationalNumber(3.8610216e-07)); }
        public static RationalNumber yd2FromM2(RationalNumber value) { return value.multiply(new RationalNumber(1.195990046)); }
        public static RationalNumber ft2FromM2(RationalNumber value) { return value.multiply(new RationalNumber(10.763910417)); }
        public static RationalNumber in2FromM2(RationalNumber value) { return value.multiply(new RationalNumber(1550.0031)); }
        /**
         * haFromM2(25000) gives 2.5 hectares.
         */
        public static RationalNumber haFromM2(RationalNumber value) { return value.multiply(new RationalNumber(1, 10000)); }
        public static RationalNumber acreFromM2(RationalNumber value) { return value.multiply(new RationalNumber(0.000247105382)); }
        // cent = 1/100 acre
        public static RationalNumber centFromM2(RationalNumber value) { return value.multiply(new RationalNumber(0.0247105382)); }
        /**
         * A square metre holds 10 × 10 square decimetres, hence the factor 100.
         */
        public static RationalNumber dm2FromM2(RationalNumber value) { return value.multiplyInt(100); }

        // Conversões a partir de polegadas quadradas
        public static RationalNumber ft2FromIn2(RationalNumber value) { return value.multiply(new RationalNumber(1, 144)); }
        /**
         * Square inches act as a second base for imperial area, using squared ratios: 12² = 144
         * for square feet, 36² = 1296 for square yards, and 43560 ft² × 144 = 6272640 for acres.
         */
        public static RationalNumber yd2FromIn2(RationalNumber value) { return value.multiply(new RationalNumber(1, 1296)); }
        public static RationalNumber acreFromIn2(RationalNumber value) { return value.multiply(new RationalNumber(1, 6272640)); }
        /**
         * Written as the decimal 1.594225e-05, close to the acre ratio scaled by 100, rather than
         * as an integer pair.
         */
        public static RationalNumber centFromIn2(RationalNumber value) { return value.multiply(new RationalNumber(1.594225e-05)); }

        // Conversões para m²
        public static RationalNumber m2FromKm2(RationalNumber value) { return value.multiplyInt(1000000); }
        public static RationalNumber m2FromHa(RationalNumber value) { return value.multiplyInt(10000); }
        public static RationalNumber m2FromMi2(RationalNumber value) { return value.multiply(new RationalNumber(2.5899881103E06)); }
        public static RationalNumber m2FromYd2(RationalNumber value) { return value.multiply(new RationalNumber(0.83612736)); }
        /**
         * m2FromFt2, m2FromYd2 and m2FromIn2 use the squares of the length factors: 0.3048² =
         * 0.09290304, 0.9144² = 0.83612736 and 0.0254² = 0.00064516.
         */
        public static RationalNumber m2FromFt2(RationalNumber value) { return value.multiply(new RationalNumber(0.09290304)); }
        public static RationalNumber m2FromIn2(RationalNumber value) { return value.multiply(new RationalNumber(0.00064516)); }
        /**
         * 4046.8564224 is 43560 × 0.09290304, and m2FromCent takes one hundredth of it.
         */
        public static RationalNumber m2FromAcre(RationalNumber value) { return value.multiply(new RationalNumber(4046.8564224)); }
        public static RationalNumber m2FromCent(RationalNumber value) { return value.multiply(new RationalNumber(40.468564224)); }

        // Conversões para polegadas quadradas
        public static RationalNumber in2FromFt2(RationalNumber value) { return value.multiplyInt(144); }
        public static RationalNumber in2FromYd2(RationalNumber value) { return value.multiplyInt(1296); }
        /**
         * in2FromAcre(1) gives 6272640; in2FromCent uses a hundredth of that as the decimal
         * 62726.4.
         */
        public static RationalNumber in2FromAcre(RationalNumber value) { return value.multiplyInt(6272640); }
        public static RationalNumber in2FromCent(RationalNumber value) { return value.multiply(new RationalNumber(62726.4)); }
    }

    // ============ VOLUME CONVERSIONS ============

    public static class VolumeConversions {
        // Conversões para litros (base)
        public static RationalNumber lFromMl(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        /**
         * Litres are the base; metric steps use multiplyInt or the 1, 1000 pair, so lFromM3(2)
         * gives 2000, while cubic-foot and cubic-inch factors are short decimals.
         */
        public static RationalNumber lFromM3(RationalNumber value) { return value.multiplyInt(1000); }
        public static RationalNumber lFromFt3(RationalNumber value) { return value.multiply(new RationalNumber(28.3168)); }
        public static RationalNumber lFromIn3(RationalNumber value) { return value.multiply(new RationalNumber(0.0163871)); }

        // Líquidos (imperial) -> litros
        public static RationalNumber lFromUkGal(RationalNumber value) { return value.multiply(new RationalNumber(4.54609)); }
        /**
         * The UK quart and pint factors are close to the UK gallon's 4.54609 divided by 4 and 8,
         * so lFromUkQt(4) gives about 4.546.
         */
        public static RationalNumber lFromUkQt(RationalNumber value) { return value.multiply(new RationalNumber(1.13652)); }
        public static RationalNumber lFromUkPt(RationalNumber value) { return value.multiply(new RationalNumber(0.568261)); }
        public static RationalNumber lFromUkCup(RationalNumber value) { return value.multiply(new RationalNumber(0.284131)); }
        public static RationalNumber lFromUkFlOz(RationalNumber value) { return value.multiply(new RationalNumber(0.0284131)); }
        public static RationalNumber lFromUkTbsp(RationalNumber value) { return value.multiply(new RationalNumber(0.0177582)); }
        public static RationalNumber lFromUkTsp(RationalNumber value) { return value.multiply(new RationalNumber(0.00591939)); }

        // Líquidos (EUA) -> litros
        public static RationalNumber lFromUsGal(RationalNumber value) { return value.multiply(new RationalNumber(3.785411784)); }
        /**
         * The US quart, pint and fluid-ounce factors are the US gallon's 3.785411784 divided by 4,
         * 8 and 128: 0.946352946, 0.473176473 and 0.0295735295625.
         */
        public static RationalNumber lFromUsQt(RationalNumber value) { return value.multiply(new RationalNumber(0.946352946)); }
        public static RationalNumber lFromUsPt(RationalNumber value) { return value.multiply(new RationalNumber(0.473176473)); }
        public static RationalNumber lFromUsCup(RationalNumber value) { return value.multiply(new RationalNumber(0.24)); }
        public static RationalNumber lFromUsFlOz(RationalNumber value) { return value.multiply(new RationalNumber(0.0295735295625)); }
        public static RationalNumber lFromUsTbsp(RationalNumber value) { return value.multiply(new RationalNumber(0.0147868)); }
        public static RationalNumber lFromUsTsp(RationalNumber value) { return value.multiply(new RationalNumber(0.00492892)); }

        // Conversões a partir de litros
        public static RationalNumber mlFromL(RationalNumber value) { return value.multiplyInt(1000); }
        /**
         * Reverses lFromM3 with the integer pair 1, 1000.
         */
        public static RationalNumber m3FromL(RationalNumber value) { return value.multiply(new RationalNumber(1, 1000)); }
        public static RationalNumber ft3FromL(RationalNumber value) { return value.multiply(new RationalNumber(0.0353147)); }
        /**
         * in3FromL(1) gives 61.0237 cubic inches.
         */
        public static RationalNumber in3FromL(RationalNumber value) { return value.multiply(new RationalNumber(61.0237)); }

        // Litros -> líquidos (EUA)
        public static RationalNumber usGalFromL(RationalNumber value) { return value.multiply(new RationalNumber(0.2641720523)); }
        public static RationalNumber usQtFromL(RationalNumber value) { return value.multiply(new RationalNumber(1.0566882094)); }
        public static RationalNumber usPtFromL(RationalNumber value) { return value.multiply(new RationalNumber(2.1133764189)); }
        public static RationalNumber usCupFromL(RationalNumber value) { return value.multiply(new RationalNumber(4.166666666667)); }
        public static RationalNumber usFlOzFromL(RationalNumber value) { return value.multiply(new RationalNumber(33.81402270184)); }
        public static RationalNumber usTbspFromL(RationalNumber value) { return value.multiply(new RationalNumber(67.628)); }
        public static RationalNumber usTspFromL(RationalNumber value) { return value.multiply(new RationalNumber(202.884)); }

        // Litros -> líquidos (imperial)
        public static RationalNumber ukGalFromL(RationalNumber value) { return value.multiply(new RationalNumber(0.2199692482991)); }
        /**
         * The imperial reverses follow usGalFromL's pattern off ukGalFromL: quarts about 4, pints
         * about 8 and fluid ounces about 160 times the gallon factor.
         */
        public static RationalNumber ukQtFromL(RationalNumber value) { return value.multiply(new RationalNumber(0.8798769931964)); }
        public static RationalNumber ukPtFromL(RationalNumber value) { return value.multiply(new RationalNumber(1.759753986393)); }
        public static RationalNumber ukCupFromL(RationalNumber value) { return value.multiply(new RationalNumber(3.51951)); }
        public static RationalNumber ukFlOzFromL(RationalNumber value) { return value.multiply(new RationalNumber(35.19507972785)); }
        public static RationalNumber ukTbspFromL(RationalNumber value) { return value.multiply(new RationalNumber(56.3121)); }
        public static RationalNumber ukTspFromL(RationalNumber value) { return value.multiply(new RationalNumber(168.936)); }

        // Conversões diretas via pinta (EUA)
        public static RationalNumber usPtFromUsGal(RationalNumber value) { return value.multiplyInt(8); }
        /**
         * The US pint acts as a hub with whole-number ratios: 8 pints per gallon, 2 per quart, and
         * 16 fluid ounces, 32 tablespoons and 96 teaspoons per pint, so usPtFromUsGal(3) gives 24.
         */
        public static RationalNumber usPtFromUsQt(RationalNumber value) { return value.multiplyInt(2); }
        public static RationalNumber usPtFromUsCup(RationalNumber value) { return value.multiply(new RationalNumber(0.50721)); }
        /**
         * usPtFromUsFlOz(32) gives 2 pints.
         */
        public static RationalNumber usPtFromUsFlOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 16)); }
        public static RationalNumber usPtFromUsTbsp(RationalNumber value) { return value.multiply(new RationalNumber(1, 32)); }
        public static RationalNumber usPtFromUsTsp(RationalNumber value) { return value.multiply(new RationalNumber(1, 96)); }
        public static RationalNumber usGalFromUsPt(RationalNumber value) { return value.multiply(new RationalNumber(1, 8)); }
        public static RationalNumber usQtFromUsPt(RationalNumber value) { return value.multiply(new RationalNumber(1, 2)); }
        public static RationalNumber usCupFromUsPt(RationalNumber value) { return value.multiply(new RationalNumber(1.97157)); }
        /**
         * The reverses replace each pair with its multiplyInt counterpart, so usTspFromUsPt(1)
         * gives 96.
         */
        public static RationalNumber usFlOzFromUsPt(RationalNumber value) { return value.multiplyInt(16); }
        public static RationalNumber usTbspFromUsPt(RationalNumber value) { return value.multiplyInt(32); }
        public static RationalNumber usTspFromUsPt(RationalNumber value) { return value.multiplyInt(96); }

        // Conversões diretas via pinta (imperial)
        public static RationalNumber ukPtFromUkGal(RationalNumber value) { return value.multiplyInt(8); }
        /**
         * The imperial pint hub uses integer ratios: 8 per gallon, 2 per quart, and 2 cups, 20
         * fluid ounces, 32 tablespoons and 96 teaspoons per pint.
         */
        public static RationalNumber ukPtFromUkQt(RationalNumber value) { return value.multiplyInt(2); }
        public static RationalNumber ukPtFromUkCup(RationalNumber value) { return value.multiply(new RationalNumber(1, 2)); }
        /**
         * ukPtFromUkFlOz(40) gives 2 pints; the imperial 20 differs from the US 16 above.
         */
        public static RationalNumber ukPtFromUkFlOz(RationalNumber value) { return value.multiply(new RationalNumber(1, 20)); }
        public static RationalNumber ukPtFromUkTbsp(RationalNumber value) { return value.multiply(new RationalNumber(1, 32)); }
        public static RationalNumber ukPtFromUkTsp(RationalNumber value) { return value.multiply(new RationalNumber(1, 96)); }
        public static RationalNumber ukGalFromUkPt(RationalNumber value) { return value.multiply(new RationalNumber(1, 8)); }
        public static RationalNumber ukQtFromUkPt(RationalNumber value) { return value.multiply(new RationalNumber(1, 2)); }
        /**
         * The factor 2 goes to the single-argument constructor; ukCupFromUkPt(3) gives 6 cups.
         */
        public static RationalNumber ukCupFromUkPt(RationalNumber value) { return value.multiply(new RationalNumber(2)); }
        public static RationalNumber ukFlOzFromUkPt(RationalNumber value) { return value.multiplyInt(20); }
        public static RationalNumber ukTbspFromUkPt(RationalNumber value) { return value.multiplyInt(32); }
        public static RationalNumber ukTspFromUkPt(RationalNumber value) { return value.multiplyInt(96); }

        // Volumes sólidos
        public static RationalNumber ft3FromIn3(RationalNumber value) { return value.multiply(new RationalNumber(1, 1728)); }
        /**
         * Solid volume uses 12³ = 1728 cubic inches per cubic foot in both directions.
         */
        public static RationalNumber in3FromFt3(RationalNumber value) { return value.multiplyInt(1728); }
    }

    // ============ ANGLE CONVERSIONS ============

    public static class AngleConversions {
        /**
         * Degrees are the base; unsuffixed names take degrees. rad multiplies by a 14-decimal
         * double, while grad and the arc units use integer ratios.
         */
        public static RationalNumber rad(RationalNumber degreeValue) { return degreeValue.multiply(new RationalNumber(0.01745329251994)); }  // deg -> rad
        /**
         * A right angle is 90° or 100 grad, so the factor is the pair 10, 9 and grad(90) gives
         * 100.
         */
        public static RationalNumber grad(RationalNumber degreeValue) { return degreeValue.multiply(new RationalNumber(10, 9)); }    // deg -> grad
        public static RationalNumber arcminutes(RationalNumber degreeValue) { return degreeValue.multiplyInt(60); }   // deg -> arc minutes
        /**
         * There are 60 × 60 arcseconds per degree, so arcseconds(2) gives 7200.
         */
        public static RationalNumber arcseconds(RationalNumber degreeValue) { return degreeValue.multiplyInt(3600); } // deg -> arc seconds

        /**
         * degFromRad has its own decimal constant rather than a reciprocal of the one in rad.
         */
        public static RationalNumber degFromRad(RationalNumber radValue) { return radValue.multiply(new RationalNumber(57.29577951308)); }    // rad -> deg
        /**
         * degFromGrad(100) gives 90 through the pair 9, 10.
         */
        public static RationalNumber degFromGrad(RationalNumber gradValue) { return gradValue.multiply(new RationalNumber(9, 10)); }      // grad -> deg
        public static RationalNumber degFromArcminutes(RationalNumber arcminValue) { return arcminValue.multiply(new RationalNumber(1, 60)); } // arc min -> deg
        /**
         * degFromArcseconds(7200) gives 2.
         */
        public static RationalNumber degFromArcseconds(RationalNumber arcsecValue) { return arcsecValue.multiply(new RationalNumber(1, 3600)); } // arc sec -> deg
    }
}
