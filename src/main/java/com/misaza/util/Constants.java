/*
 * Maps game characteristic names to integer codes and back, holds fixed column and image widths
 * for layout, and lazily loads a version string from a file named "version" in the working
 * directory. The version is cached in static fields, so later calls return the stored value once a
 * read has succeeded.
 */
package com.misaza.util;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class Constants {
	public static String version = "0.0.01";
	/**
	 * Stays false after a failed or blank read, so the next getVersion call tries the file again.
	 */
	public static boolean versionSet = false;

	/**
	 * Codes run consecutively from 0 to 19; getCharacteristicString is the inverse of
	 * getCharacteristicInteger over this range.
	 */
	public static final int GENERAL = 0;

	public static final int STR = 1;
	public static final int DEX = 2;
	public static final int CON = 3;
	public static final int BODY = 4;
	public static final int INT = 5;
	public static final int EGO = 6;
	public static final int PRE = 7;
	public static final int COM = 8;

	public static final int PD = 9;
	public static final int ED = 10;
	public static final int SPD = 11;
	public static final int REC = 12;
	public static final int END = 13;
	public static final int STUN = 14;
	public static final int SIZE = 15;
	public static final int DEF = 16;

	public static final int RUNNING = 17;
	public static final int SWIMMING = 18;
	public static final int LEAPING = 19;

	public static final int IMAGE_WIDTH = 300;
	public static final int COL_1_WIDTH = 40;
	public static final int COL_2_WIDTH = IMAGE_WIDTH;
	public static final int COL_3_WIDTH = 40;

	/**
	 * Input is trimmed and upper-cased first, so " str " yields STR (1); a null argument throws
	 * NullPointerException.
	 */
	public static int getCharacteristicInteger(String characteristic) {
		characteristic = characteristic.trim().toUpperCase();

		if (characteristic.equals("GENERAL")) {
			return GENERAL;
		}
		if (characteristic.equals("STR")) {
			return STR;
		}


		if (characteristic.equals("DEX")) {
			return DEX;
		}
		if (characteristic.equals("CON")) {
			return CON;
		}
		if (characteristic.equals("BODY")) {
			return BODY;
		}
		if (characteristic.equals("INT")) {
			return INT;
		}
		if (characteristic.equals("EGO")) {
			return EGO;
		}
		if (characteristic.equals("PRE")) {
			return PRE;
		}
		if (characteristic.equals("COM")) {
			return COM;
		}
		if (characteristic.equals("PD")) {
			return PD;
		}
		if (characteristic.equals("ED")) {
			return ED;
		}
		if (characteristic.equals("SPD")) {
			return SPD;
		}
		if (characteristic.equals("REC")) {
			return REC;
		}
		if (characteristic.equals("END")) {
			return END;
		}
		if (characteristic.equals("STUN")) {
			return STUN;
		}
		if (characteristic.equals("SIZE")) {
			return SIZE;
		}
		if (characteristic.equals("DEF")) {
			return DEF;
		}
		if (characteristic.equals("RUNNING")) {
			return RUNNING;
		}
		if (characteristic.equals("SWIMMING")) {
			return SWIMMING;
		}
		if (characteristic.equals("LEAPING")) {
			return LEAPING;
		}

		// Unrecognised names fall back to GENERAL, so a caller cannot tell "GENERAL" from an
		// unknown name.
		return GENERAL;
	}

	/**
	 * For example, 11 gives "SPD"; any value outside 0 to 19 gives "GENERAL".
	 */
	public static String getCharacteristicString(int characteristic) {
		switch(characteristic) {
			case GENERAL:
				return "GENERAL";

			case STR:
				return "STR";
			case DEX:
				return "DEX";
			case CON:
				return "CON";
			case BODY:
				return "BODY";
			case INT:
				return "INT";
			case EGO:
				return "EGO";
			case PRE:
				return "PRE";
			case COM:
				return "COM";

			case PD:
				return "PD";
			case ED:
				return "ED";
			case SPD:
				return "SPD";
			case REC:
				return "REC";
			case END:
				return "END";
			case STUN:
				return "STUN";
			case SIZE:
				return "SIZE";
			case DEF:
				return "DEF";

			case RUNNING:
				return "RUNNING";
			case SWIMMING:
				return "SWIMMING";
			case LEAPING:
				return "LEAPING";
			default:
				return "GENERAL";
		}
	}

	/**
	 * The file must hold a string in DataOutputStream.writeUTF format, a two-byte length followed
	 * by modified UTF-8.
	 */
	public static String getVersion() {
		if (!versionSet) {
			try {
				FileInputStream fis = new FileInputStream("version");
				try {
					DataInputStream dis = new DataInputStream(fis);
					version = dis.readUTF();
					dis.close();
				} finally {
					fis.close();
				}
				// Set only after the read and both closes finish without an exception.
				versionSet = true;
			} catch (Exception exp) {
				version = "0.0.00";
				versionSet = false;
			}

			// A blank string read from the file is handled the same as a failed read.
			if (version == null || version.trim().length() == 0) {
				version = "0.0.00";
				versionSet = false;
			}
		}
		return version;
	}
}
