package com.misaza.util;

import com.misaza.Hero;
import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * Builds HTML output by filling template blocks.
 */
public class HTMLWriter {
  /** Hero being written */
  Hero hero;
  /** Raw template text */
  String raw;
  /** File extensions listed in the template */
  Vector fileExtensions = null;
  
  /** Builds the equipment section from the EQUIPMENT template block */
  private String getEquipmentString(String raw) {
    String block = getLongValue("<!--EQUIPMENT-->","<!--/EQUIPMENT-->",raw);
    if (block!=null) {
      String ret = "";

      // Separators between entries and between the parts of a compound power
      String separator = getLongValue("<!--SEPARATOR-->","<!--/SEPARATOR-->",block);
      String compoundSeparator = getLongValue("<!--COMPOUND_POWER_SEPARATOR-->","<!--/COMPOUND_POWER_SEPARATOR-->",block);
      if (separator==null) separator = "";
      if (compoundSeparator==null) compoundSeparator = " plus ";

      // Optional 1-based range of equipment entries to write
      int start = 1;
      // This default is so large that, when no STOP is given, the list size ends the loop.
      int stop = 999999;
      String startDetail = getLongValue("<!--START-->","<!--/START-->",block);
      if (startDetail!=null&&startDetail.trim().length()>0) {
        // Integer.parseInt rejects surrounding whitespace and non-digits. In either case the
        // default start of 1 stays.
        try { start = (Integer.parseInt(startDetail)); } catch (NumberFormatException nfe) { }
      }
      String stopDetail = getLongValue("<!--STOP-->","<!--/STOP-->",block);
      if (stopDetail!=null&&stopDetail.trim().length()>0) {
        try { stop = (Integer.parseInt(stopDetail)); } catch (NumberFormatException nfe) { }
      }

      // The setting blocks are stripped from the per-entry template so they do not print inside
      // every entry.
      block = swapLongValue("<!--STOP-->","<!--/STOP-->","",
                            swapLongValue("<!--START-->","<!--/START-->","",
                                          swapLongValue("<!--COMPOUND_POWER_SEPARATOR-->","<!--/COMPOUND_POWER_SEPARATOR-->","",
                                                        swapLongValue("<!--SEPARATOR-->","<!--/SEPARATOR-->","",block))));
      // START and STOP are 1-based and inclusive, so the index runs from start-1 while below stop.
      // For example, START 2 and STOP 4 write the entries at indices 1, 2 and 3. The size check
      // keeps a STOP past the end from overrunning the list.
      for (int i=start-1;i<hero.getEquipment().size()&&i<stop;i++) {
        GenericObject current = (GenericObject) hero.getEquipment().get(i);
        // A separator goes in only once some non-blank output exists, so no separator leads the
        // list or follows only-whitespace output.
        if (ret.trim().length()>0) ret+=separator;
        String adder = block;
        if (current instanceof CompoundPower) {
          CompoundPower cp = (CompoundPower) current;
          String subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          // The loop ends when no IF_COMPOUND_POWER block remains. It also ends on a block holding
          // only whitespace, which then stays in the text.
          while (subBlock!=null&&subBlock.trim().length()>0) {
            adder = swapLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",getCompoundPowerString(subBlock,cp),adder);
            subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          }
        }
        else {
          String subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          while (subBlock!=null&&subBlock.trim().length()>0) {
            adder = swapLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->","",adder);
            subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          }
        }
        String sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",adder);
        // An IFNAME block is kept, with NAME filled in, only when the name is non-blank. Otherwise
        // the whole block is removed.
        while (sub!=null) {
          String subAdder = "";
          if (current.getName()!=null&&current.getName().trim().length()>0) {
            subAdder = swapValue("<!--NAME-->",current.getName(),sub);
          }
          adder = swapLongValue("<!--IFNAME-->","<!--/IFNAME-->",subAdder,adder);
          sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",adder);
        }

        // The shared tags are filled first, so the type checks below and the EQUIPMENT_ tags work
        // on the expanded text.
        String general = getGeneralString(adder,current);
        sub = getLongValue("<!--IS_MP-->","<!--/IS_MP-->",general);
        while (sub!=null) {
          if (current instanceof Multipower) general = swapLongValue("<!--IS_MP-->","<!--/IS_MP-->",sub,general);
          else general = swapLongValue("<!--IS_MP-->","<!--/IS_MP-->","",general);
          sub = getLongValue("<!--IS_MP-->","<!--/IS_MP-->",general);
        }

        sub = getLongValue("<!--IS_EC-->","<!--/IS_EC-->",general);
        while (sub!=null) {
          if (current instanceof ElementalControl) general = swapLongValue("<!--IS_EC-->","<!--/IS_EC-->",sub,general);
          else general = swapLongValue("<!--IS_EC-->","<!--/IS_EC-->","",general);
          sub = getLongValue("<!--IS_EC-->","<!--/IS_EC-->",general);
        }

        sub = getLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",general);
        while (sub!=null) {
          if (current instanceof VariablePowerPool) general = swapLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",sub,general);
          else general = swapLongValue("<!--IS_VPP-->","<!--/IS_VPP-->","",general);
          sub = getLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",general);
        }

        String text = current.getNamelessColumn2Output();
        if (current instanceof CompoundPower) {
          CompoundPower cp = (CompoundPower) current;
          // The compound power's own list separator is swapped for the template's only while its
          // text is built, then put back so the object keeps its separator.
          String old = cp.getListSeparator();
          cp.setListSeparator(compoundSeparator);
          text = cp.getNamelessColumn2Output();
          cp.setListSeparator(old);
        }
        if (current.getParentList()!=null) {
          text+=current.getParentList().getColumn2Suffix(current);
        }


        general = swapValue("<!--EQUIPMENT_COST-->",current.getColumn1Output(),general);
        general = swapValue("<!--EQUIPMENT_DISPLAY-->",current.getDisplay(),general);
        general = swapValue("<!--EQUIPMENT_ALIAS-->",current.getAlias(),general);
        if (current instanceof Power) {
          general = swapValue("<!--EQUIPMENT_RANGE-->",""+((Power)current).getRangeValue(),general);
          general = swapValue("<!--EQUIPMENT_DMG-->",""+((Power)current).getDamageDisplay(),general);
        }
        else {
          general = swapValue("<!--EQUIPMENT_DMG-->","",swapValue("<!--EQUIPMENT_RANGE-->","",general));
        }
        general = swapValue("<!--EQUIPMENT_TEXT-->",text,general);
        general = swapValue("<!--EQUIPMENT_END-->",current.getColumn3Output(),general);
        if (current.isIncludeNotesInPrintout()) general = swapValue("<!--EQUIPMENT_NOTES-->",current.getNotes(),general);
        else general = swapValue("<!--EQUIPMENT_NOTES-->","",general);

        // The price is rounded half up to the rules' decimal places. For example, 2.5 at 0 places
        // gives "3". The rules' units then go before or after the number.
        String value = new BigDecimal(current.getPrice()).setScale(hero.getRules().getEquipmentCostDecimalPlaces(),BigDecimal.ROUND_HALF_UP).toString();
        if (hero.getRules().isEquipmentUnitsPrefix()) value = hero.getRules().getEquipmentCostUnits() + value;
        else value += hero.getRules().getEquipmentCostUnits();
        // A zero price or weight leaves its tag empty rather than showing "0" with units.
        if (current.getPrice()!=0) general = swapValue("<!--EQUIPMENT_VALUE-->",value,general);
        else general = swapValue("<!--EQUIPMENT_VALUE-->","",general);

        // Weight always gets two places, so 1.5 becomes "1.50". Only the unit label follows the
        // metric preference; the number itself is not converted here.
        value = new BigDecimal(current.getWeight()).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
        if (HeroDesigner.getInstance().getPrefs().isMetric()) value += "kg";
        else value += "lbs";
        if (current.getWeight()!=0) general = swapValue("<!--EQUIPMENT_WEIGHT-->",value,general);
        else general = swapValue("<!--EQUIPMENT_WEIGHT-->","",general);
        ret+=general;
      }
      return ret;
    }
    // A null return means the template has no EQUIPMENT block, as distinct from an empty string
    // for a block with no entries in range.
    return null;
  }
  
  /**
   * Returns the file extensions listed in the template, removing their tags from it
   */
  public Vector getFileExtensions() {
    if (fileExtensions==null) {
      fileExtensions = new Vector();

      // Collect every FILE_EXTENSION block
      String block = getLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->",raw);
      while (block!=null) {
        fileExtensions.addElement(block.trim().toUpperCase());
        // This rewrites raw itself, so the FILE_EXTENSION blocks are gone from the template once
        // the first call has run. Later calls only return the cached vector and leave raw as it
        // is.
        raw = swapLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->","",raw);
        block = getLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->",raw);
      }
    }
    return fileExtensions;
  }

  /**
   * Fills the tags of one characteristic, first under the given prefix and then unprefixed. Values
   * round half up, while COST and ACTIVE_COST round up.
   */
  private String getGeneralCharString(String general, String prefix, Characteristic cv) {
    String ret = general;
    ret = swapValue("<!--"+prefix+"_VAL-->",""+Rounder.roundHalfUp(cv.getCharacteristicValue()),ret);
    ret = swapValue("<!--"+prefix+"_PRIMARY-->",""+Rounder.roundHalfUp(cv.getPrimaryValue()),ret);
    ret = swapValue("<!--"+prefix+"_SECONDARY-->",""+Rounder.roundHalfUp(cv.getSecondaryValue()),ret);
    ret = swapValue("<!--"+prefix+"_BASE-->",""+Rounder.roundHalfUp(cv.getBaseValue()),ret);
    ret = swapValue("<!--"+prefix+"_COST-->",""+Rounder.roundUp(cv.getRealCost()),ret);
    ret = swapValue("<!--"+prefix+"_TOTAL-->",cv.getValueDisplay(),ret);
    ret = swapValue("<!--"+prefix+"_ROLL-->",cv.getRoll(),ret);
    ret = swapValue("<!--"+prefix+"_NOTES-->",cv.getDisplayNotes(),ret);
    ret = swapValue("<!--"+prefix+"_ACTIVE_COST-->",""+Rounder.roundUp(cv.getActiveCost()),ret);

    // Also fill the unprefixed tags
    ret = swapValue("<!--VAL-->",""+Rounder.roundHalfUp(cv.getCharacteristicValue()),ret);
    ret = swapValue("<!--PRIMARY-->",""+Rounder.roundHalfUp(cv.getPrimaryValue()),ret);
    ret = swapValue("<!--SECONDARY-->",""+Rounder.roundHalfUp(cv.getSecondaryValue()),ret);
    ret = swapValue("<!--BASE-->",""+Rounder.roundHalfUp(cv.getBaseValue()),ret);
    ret = swapValue("<!--COST-->",""+Rounder.roundUp(cv.getRealCost()),ret);
    ret = swapValue("<!--TOTAL-->",cv.getValueDisplay(),ret);
    ret = swapValue("<!--ROLL-->",cv.getRoll(),ret);
    ret = swapValue("<!--NOTES-->",cv.getDisplayNotes(),ret);
    ret = swapValue("<!--ACTIVE_COST-->",""+Rounder.roundUp(cv.getActiveCost()),ret);

    return ret;
  }
  
  /** Fills out the base level tags for a general object */
  private String getGeneralString(String raw,GenericObject current) {
    String raw1 = raw;
    String modString = getModifierString(raw1,current);
    raw1 = swapLongValue("<!--MODIFIERS-->","<!--/MODIFIERS-->",modString,raw1);

    modString = getAdderString(raw1,current);
    raw1 = swapLongValue("<!--ADDERS-->","<!--/ADDERS-->",modString,raw1);

    String sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",raw1);
    while (sub!=null) {
      String subRet = "";
      if (current.getName()!=null&&current.getName().trim().length()>0) {
        subRet = swapValue("<!--NAME-->",current.getName(),sub);
      }
      raw1 = swapLongValue("<!--IFNAME-->","<!--/IFNAME-->",subRet,raw1);
      sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",raw1);
    }
    sub = getLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",raw1);
    while (sub!=null) {
      String subRet = "";
      // A multiplier of 1 drops the block. Other values are formatted for the default locale, so
      // 2.5 may print as "2.5" or "2,5".
      if (current.getMultiplier()!=1) {
        subRet = swapValue("<!--MULTIPLIER-->",NumberFormat.getInstance().format(current.getMultiplier()),sub);
      }
      raw1 = swapLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",subRet,raw1);
      sub = getLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",raw1);
    }
    sub = getLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",raw1);
    while (sub!=null) {
      String subRet = "";
      // The notes block survives only when the notes are non-blank and marked for the printout.
      if (current.getNotes()!=null&&current.getNotes().trim().length()>0&&current.isIncludeNotesInPrintout()) {
        subRet = sub;
        raw1 = swapLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",subRet,raw1);
      }
      else raw1 = swapLongValue("<!--IFNOTES-->","<!--/IFNOTES-->","",raw1);
      sub = getLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",raw1);
    }
    sub = getLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",raw1);
    while (sub!=null) {
      if (current instanceof com.misaza.objects.List) {
        raw1 = swapLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",sub,raw1);
      }
      else raw1 = swapLongValue("<!--IS_LIST-->","<!--/IS_LIST-->","",raw1);
      sub = getLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",raw1);
    }
    sub = getLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",raw1);
    while (sub!=null) {
      if (current instanceof com.misaza.objects.List) {
        raw1 = swapLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->","",raw1);
      }
      else raw1 = swapLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",sub,raw1);
      sub = getLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",raw1);
    }
    sub = getLongValue("<!--IFLIST-->","<!--/IFLIST-->",raw1);
    while (sub!=null) {
      // An applied enhancer takes precedence over the parent list for the prefix.
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        List sl = null;
        if (current.getEnhancerApplied()!=null) sl = current.getEnhancerApplied();
        else sl = current.getParentList();
        raw1 = swapLongValue("<!--IFLIST-->","<!--/IFLIST-->",swapValue("<!--LISTPREFIX-->",sl.getColumn2Prefix(current),sub),raw1);
      }
      else {
        raw1 = swapLongValue("<!--IFLIST-->","<!--/IFLIST-->","",raw1);
      }
      sub = getLongValue("<!--IFLIST-->","<!--/IFLIST-->",raw1);
    }

    sub = getLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",raw1);
    while (sub!=null) {
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        List sl = null;
        if (current.getEnhancerApplied()!=null) sl = current.getEnhancerApplied();
        else sl = current.getParentList();
        raw1 = swapLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",swapValue("<!--LISTPREFIX-->",sl.getColumn2Prefix(current),sub),raw1);
      }
      else {
        raw1 = swapLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->","",raw1);
      }
      sub = getLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",raw1);
    }
    sub = getLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",raw1);
    while (sub!=null) {
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        raw1 = swapLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->","",raw1);
      }
      else {
        raw1 = swapLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",sub,raw1);
      }
      sub = getLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",raw1);
    }

    sub = getLongValue("<!--IF_END-->","<!--/IF_END-->",raw1);
    if (sub!=null) {
      // The end block is kept only when column 3 is non-blank and not "0".
      if (current.getColumn3Output().trim().length()!=0&&!current.getColumn3Output().equals("0")) {
        raw1 = swapLongValue("<!--IF_END-->","<!--/IF_END-->",sub,raw1);
      }
      else raw1 = swapLongValue("<!--IF_END-->","<!--/IF_END-->","",raw1);
    }

    raw1 = swapValue("<!--XMLID-->",current.getXMLID(),raw1);
    String column2 = current.getNamelessColumn2Output();
    // List items get their parent list's suffix, matching EQUIPMENT_TEXT in the equipment section.
    if (current.getParentList()!=null) column2+=current.getParentList().getColumn2Suffix(current);
    raw1 = swapValue("<!--COST-->",current.getColumn1Output(),raw1);
    raw1 = swapValue("<!--DISPLAY-->",current.getDisplay(),raw1);
    raw1 = swapValue("<!--ALIAS-->",current.getAlias(),raw1);
    raw1 = swapValue("<!--TEXT-->",column2,raw1);

    if (current.isIncludeNotesInPrintout()) raw1 = swapValue("<!--NOTES-->",current.getNotes(),raw1);
    else raw1 = swapValue("<!--NOTES-->","",raw1);

    raw1 = swapValue("<!--OPTION-->",current.getSelectedOption()==null?"":current.getSelectedOption().getDisplay(),raw1);
    raw1 = swapValue("<!--OPTION_ALIAS-->",current.getSelectedOption()==null?"":current.getSelectedOption().getAlias(),raw1);
    raw1 = swapValue("<!--OPTION_ID-->",current.getSelectedOption()==null?"":current.getSelectedOption().getXMLID(),raw1);
    raw1 = swapValue("<!--ACTIVE_COST-->",""+Rounder.roundUp(current.getActiveCost()),raw1);
    // BASE_COST is the total cost rounded up.
    raw1 = swapValue("<!--BASE_COST-->",""+Rounder.roundUp(current.getTotalCost()),raw1);

    return raw1;
  }
}
