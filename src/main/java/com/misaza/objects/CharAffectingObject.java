/*
 * Holds per-characteristic increase amounts for an object built from an XML element, and turns
 * them into the value it adds to a characteristic. init sets every amount to 0 and every levels
 * divisor to 1, runs the parent init, then replaces each pair with the same-named child values of
 * the element, keeping the default when text is missing or unparsable. getIncrease and
 * getIncreaseLevels map the indices 1 to 19 onto nineteen of those pairs. getIncreaseValue
 * combines a pair with the object's own levels and the primary/total flags, and reading the total
 * flag can rewrite it. Instances are ordered by position through compareTo.
 */
package com.misaza.objects;

import com.misaza.objects.characteristics.Characteristic;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

/**
 * Implements the raw Comparable, so compareTo takes a plain Object. Ordering among GenericObject
 * instances comes from getPosition in the parent class.
 */
public class CharAffectingObject extends GenericObject implements Comparable {
   /**
    * Each characteristic has a pair of fields: an increase amount and a levels divisor.
    * getIncreaseValue computes levels * increase / increaseLevels for a pair. init defaults every
    * amount to 0 and every divisor to 1, so an untouched pair contributes 0 rather than dividing
    * by zero.
    */
   protected double strIncrease;
   protected int strIncreaseLevels;
   protected double dexIncrease;
   protected int dexIncreaseLevels;
   protected double conIncrease;
   protected int conIncreaseLevels;
   protected double bodyIncrease;
   protected int bodyIncreaseLevels;
   protected double intIncrease;
   protected int intIncreaseLevels;
   protected double egoIncrease;
   protected int egoIncreaseLevels;
   protected double preIncrease;
   protected int preIncreaseLevels;
   protected double comIncrease;
   protected int comIncreaseLevels;
   protected double pdIncrease;
   protected int pdIncreaseLevels;
   protected double edIncrease;
   protected int edIncreaseLevels;
   protected double spdIncrease;
   protected int spdIncreaseLevels;
   protected double recIncrease;
   protected int recIncreaseLevels;
   protected double endIncrease;
   protected int endIncreaseLevels;
   protected double stunIncrease;
   protected int stunIncreaseLevels;
   /**
    * The pairs from knockback through ecv are parsed in init and have getters. They are not
    * reachable through getIncrease or getIncreaseLevels, so getIncreaseValue yields 0 for them.
    */
   protected double kbIncrease;
   protected int kbIncreaseLevels;
   /**
    * Despite the multiplier name, init defaults this to 0 like the other amounts, not 1.
    */
   protected double massMultiplier;
   protected int massMultiplierLevels;
   protected double reachIncrease;
   protected int reachIncreaseLevels;
   protected double heightIncrease;
   protected int heightIncreaseLevels;
   protected double widthIncrease;
   protected int widthIncreaseLevels;
   protected double dcvIncrease;
   protected int dcvIncreaseLevels;
   protected double ocvIncrease;
   protected int ocvIncreaseLevels;
   protected double perIncrease;
   protected int perIncreaseLevels;
   protected double ecvIncrease;
   protected int ecvIncreaseLevels;
   protected double defIncrease;
   protected int defIncreaseLevels;
   protected double sizeIncrease;
   protected int sizeIncreaseLevels;
   protected double leapingIncrease;
   protected int leapingIncreaseLevels;
   protected double runningIncrease;
   protected int runningIncreaseLevels;
   protected double swimmingIncrease;
   protected int swimmingIncreaseLevels;
   /**
    * Both flags default to true in init. getAffectTotal forces affectsTotal to true whenever
    * affectsPrimary is true, so the two are not independent.
    */
   protected boolean affectsPrimary;
   protected boolean affectsTotal;

   /**
    * Returns true as soon as any of nineteen amounts differs from zero: the same nineteen that
    * getIncrease maps to indices 1 to 19. Knockback, mass, reach, height, width, dcv, ocv, per and
    * ecv are not checked, so an object that sets only those still reports false. Each check goes
    * through the getter, so a subclass that overrides a getter changes this result too. A NaN
    * amount compares unequal to zero and counts as affecting.
    */
   public boolean affectsCharacteristics() {
      if(this.getStrIncrease() != (double)0) {
         return true;
      } else if(this.getDexIncrease() != (double)0) {
         return true;
      } else if(this.getConIncrease() != (double)0) {
         return true;
      } else if(this.getBodyIncrease() != (double)0) {
         return true;
      } else if(this.getIntIncrease() != (double)0) {
         return true;
      } else if(this.getEgoIncrease() != (double)0) {
         return true;
      } else if(this.getPreIncrease() != (double)0) {
         return true;
      } else if(this.getComIncrease() != (double)0) {
         return true;
      } else if(this.getPdIncrease() != (double)0) {
         return true;
      } else if(this.getEdIncrease() != (double)0) {
         return true;
      } else if(this.getSpdIncrease() != (double)0) {
         return true;
      } else if(this.getRecIncrease() != (double)0) {
         return true;
      } else if(this.getEndIncrease() != (double)0) {
         return true;
      } else if(this.getStunIncrease() != (double)0) {
         return true;
      } else if(this.getDefIncrease() != (double)0) {
         return true;
      } else if(this.getSizeIncrease() != (double)0) {
         return true;
      } else if(this.getRunningIncrease() != (double)0) {
         return true;
      } else if(this.getSwimmingIncrease() != (double)0) {
         return true;
      } else {
         return this.getLeapingIncrease() != (double)0;
      }
   }

   /**
    * Both constructors only hand the element to the parent constructor. Until init runs, the
    * fields here hold Java defaults: 0, 0 and false, not the 1 divisors init sets.
    */
   public CharAffectingObject(Element elem, String baseOC) {
      super(elem, baseOC);
   }

   public CharAffectingObject(Element elem) {
      super(elem);
   }

   /**
    * This getter has a side effect. When affectsPrimary is true it stores true into affectsTotal
    * before returning, and that value stays even if affectsPrimary is later cleared. Example:
    * primary true and total false gives a result of true. If setAffectPrimary(false) is then
    * called, the next call still returns true until setAffectTotal(false) is used.
    */
   public boolean getAffectTotal() {
      if(this.affectsPrimary) {
         this.affectsTotal = true;
      }

      return this.affectsTotal;
   }

   /**
    * Setting false only shows through getAffectTotal while affectsPrimary is false. Otherwise the
    * next read sets it back to true.
    */
   public void setAffectTotal(boolean affectTotal) {
      this.affectsTotal = affectTotal;
   }

   /**
    * The order matters: defaults are assigned first, then super.init, then the XML values. Fields
    * set before super.init, such as baseCost, end up with whatever super.init assigns to them. The
    * tag values parsed afterwards always win over the defaults.
    */
   protected void init(Element elem) {
      // baseCost is not declared here; it is an inherited field, zeroed before the parent init
      // runs.
      this.baseCost = (double)0;
      // Both flags start true, so by default the increase applies on the primary path of
      // getIncreaseValue and not the secondary one.
      this.affectsPrimary = true;
      this.affectsTotal = true;
      this.strIncrease = (double)0;
      this.strIncreaseLevels = 1;
      this.dexIncrease = (double)0;
      this.dexIncreaseLevels = 1;
      this.conIncrease = (double)0;
      this.conIncreaseLevels = 1;
      this.bodyIncrease = (double)0;
      this.bodyIncreaseLevels = 1;
      this.intIncrease = (double)0;
      this.intIncreaseLevels = 1;
      this.egoIncrease = (double)0;
      this.egoIncreaseLevels = 1;
      this.preIncrease = (double)0;
      this.preIncreaseLevels = 1;
      this.comIncrease = (double)0;
      this.comIncreaseLevels = 1;
      this.pdIncrease = (double)0;
      this.pdIncreaseLevels = 1;
      this.edIncrease = (double)0;
      this.edIncreaseLevels = 1;
      this.spdIncrease = (double)0;
      this.spdIncreaseLevels = 1;
      this.recIncrease = (double)0;
      this.recIncreaseLevels = 1;
      this.endIncrease = (double)0;
      this.endIncreaseLevels = 1;
      this.stunIncrease = (double)0;
      this.stunIncreaseLevels = 1;
      this.kbIncrease = (double)0;
      this.kbIncreaseLevels = 1;
      this.massMultiplier = (double)0;
      this.massMultiplierLevels = 1;
      this.reachIncrease = (double)0;
      this.reachIncreaseLevels = 1;
      this.heightIncrease = (double)0;
      this.heightIncreaseLevels = 1;
      this.widthIncrease = (double)0;
      this.widthIncreaseLevels = 1;
      this.dcvIncrease = (double)0;
      this.dcvIncreaseLevels = 1;
      this.ocvIncrease = (double)0;
      this.ocvIncreaseLevels = 1;
      this.perIncrease = (double)0;
      this.perIncreaseLevels = 1;
      this.ecvIncrease = (double)0;
      this.ecvIncreaseLevels = 1;
      this.defIncrease = (double)0;
      this.defIncreaseLevels = 1;
      this.sizeIncrease = (double)0;
      this.sizeIncreaseLevels = 1;
      this.leapingIncrease = (double)0;
      this.leapingIncreaseLevels = 1;
      this.runningIncrease = (double)0;
      this.runningIncreaseLevels = 1;
      this.swimmingIncrease = (double)0;
      this.swimmingIncreaseLevels = 1;
      super.init(elem);
      // Each tag below follows the same pattern. XMLUtility.getValue fetches the text, and a null
      // or blank result leaves the default in place. Text that fails to parse is swallowed by the
      // empty catch, which also keeps the default. The blank test trims, but the parse call
      // receives the untrimmed string.
      String subElem = XMLUtility.getValue(elem, "STRINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            // Double.parseDouble ignores leading and trailing whitespace, so " 2.5 " parses to
            // 2.5. Text such as "abc" throws NumberFormatException and leaves strIncrease at 0.
            this.strIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // Unlike the double parse, Integer.parseInt rejects surrounding spaces and decimals. " 2 "
      // or "2.0" therefore keep the default of 1. A value of "0" is accepted, and it makes
      // getIncreaseValue return 0 for this characteristic.
      subElem = XMLUtility.getValue(elem, "STRINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.strIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "DEXINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.dexIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "DEXINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.dexIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "CONINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.conIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "CONINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.conIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "BODYINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.bodyIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "BODYINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.bodyIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "INTINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.intIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "INTINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.intIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "EGOINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.egoIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "EGOINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.egoIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PREINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.preIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PREINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.preIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "COMINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.comIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "COMINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.comIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PDINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.pdIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PDINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.pdIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "EDINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.edIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "EDINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.edIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "SPDINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.spdIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "SPDINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.spdIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "RECINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.recIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "RECINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.recIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // END and STUN are indices 13 and 14 in getIncrease. They follow the same default-on-failure
      // rule as the tags above.
      subElem = XMLUtility.getValue(elem, "ENDINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.endIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "ENDINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.endIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "STUNINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.stunIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "STUNINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.stunIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // KB through ECV are read the same way, but no index in getIncrease or getIncreaseLevels
      // reaches them. Only their direct getters expose the parsed values.
      subElem = XMLUtility.getValue(elem, "KBINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.kbIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "KBINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.kbIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // With no MASSMULTIPLIER tag the value stays 0, because the shared default applies here as
      // well.
      subElem = XMLUtility.getValue(elem, "MASSMULTIPLIER");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.massMultiplier = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "MASSMULTIPLIERLEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.massMultiplierLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "REACHINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.reachIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "REACHINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.reachIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "HEIGHTINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.heightIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "HEIGHTINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.heightIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "WIDTHINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.widthIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "WIDTHINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.widthIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "DCVINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.dcvIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "DCVINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.dcvIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "OCVINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.ocvIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "OCVINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.ocvIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PERINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.perIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "PERINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.perIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "ECVINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.ecvIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "ECVINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.ecvIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // DEF maps to index 16 and SIZE to index 15 in getIncrease, even though size is parsed after
      // def here.
      subElem = XMLUtility.getValue(elem, "DEFINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.defIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "DEFINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.defIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "SIZEINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.sizeIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "SIZEINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.sizeIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // Leaping, running and swimming are indices 19, 17 and 18. checkFigured treats these three
      // indices differently from all the others.
      subElem = XMLUtility.getValue(elem, "LEAPINGINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.leapingIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "LEAPINGINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.leapingIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "RUNNINGINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.runningIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "RUNNINGINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.runningIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      subElem = XMLUtility.getValue(elem, "SWIMMINGINCREASE");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.swimmingIncrease = Double.parseDouble(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

      // This is the last pair. After this block, every field keeps either its default or a
      // successfully parsed tag value.
      subElem = XMLUtility.getValue(elem, "SWIMMINGINCREASELEVELS");
      if(subElem != null && subElem.trim().toUpperCase().length() > 0) {
         try {
            this.swimmingIncreaseLevels = Integer.parseInt(subElem);
         } catch (NumberFormatException e) {
            ;
         }
      }

   }

   /**
    * Other methods read the amounts through these getters rather than the fields. A subclass that
    * overrides one also changes affectsCharacteristics, getIncrease and getIncreaseValue.
    */
   public double getBodyIncrease() {
      return this.bodyIncrease;
   }

   public double getComIncrease() {
      return this.comIncrease;
   }

   public double getConIncrease() {
      return this.conIncrease;
   }

   public double getDexIncrease() {
      return this.dexIncrease;
   }

   public double getEdIncrease() {
      return this.edIncrease;
   }

   public double getEgoIncrease() {
      return this.egoIncrease;
   }

   public double getEndIncrease() {
      return this.endIncrease;
   }

   public double getIntIncrease() {
      return this.intIncrease;
   }

   public double getMassMultiplier() {
      return this.massMultiplier;
   }

   public double getKbIncrease() {
      return this.kbIncrease;
   }

   public double getPdIncrease() {
      return this.pdIncrease;
   }

   public double getPreIncrease() {
      return this.preIncrease;
   }

   public double getReachIncrease() {
      return this.reachIncrease;
   }

   public double getRecIncrease() {
      return this.recIncrease;
   }

   public double getSpdIncrease() {
      return this.spdIncrease;
   }

   public double getStrIncrease() {
      return this.strIncrease;
   }

   public double getStunIncrease() {
      return this.stunIncrease;
   }

   public int getBodyIncreaseLevels() {
      return this.bodyIncreaseLevels;
   }

   public int getComIncreaseLevels() {
      return this.comIncreaseLevels;
   }

   public int getConIncreaseLevels() {
      return this.conIncreaseLevels;
   }

   public double getDcvIncrease() {
      return this.dcvIncrease;
   }

   public int getDcvIncreaseLevels() {
      return this.dcvIncreaseLevels;
   }

   public int getDexIncreaseLevels() {
      return this.dexIncreaseLevels;
   }

   public int getEdIncreaseLevels() {
      return this.edIncreaseLevels;
   }

   public int getEgoIncreaseLevels() {
      return this.egoIncreaseLevels;
   }

   public int getEndIncreaseLevels() {
      return this.endIncreaseLevels;
   }

   public double getHeightIncrease() {
      return this.heightIncrease;
   }

   public int getHeightIncreaseLevels() {
      return this.heightIncreaseLevels;
   }

   public int getIntIncreaseLevels() {
      return this.intIncreaseLevels;
   }

   public int getKbIncreaseLevels() {
      return this.kbIncreaseLevels;
   }

   public int getMassMultiplierLevels() {
      return this.massMultiplierLevels;
   }

   public double getOcvIncrease() {
      return this.ocvIncrease;
   }

   public int getOcvIncreaseLevels() {
      return this.ocvIncreaseLevels;
   }

   public int getPdIncreaseLevels() {
      return this.pdIncreaseLevels;
   }

   public double getPerIncrease() {
      return this.perIncrease;
   }

   public int getPerIncreaseLevels() {
      return this.perIncreaseLevels;
   }

   public int getPreIncreaseLevels() {
      return this.preIncreaseLevels;
   }

   public int getReachIncreaseLevels() {
      return this.reachIncreaseLevels;
   }

   public int getRecIncreaseLevels() {
      return this.recIncreaseLevels;
   }

   public int getSpdIncreaseLevels() {
      return this.spdIncreaseLevels;
   }

   public int getStrIncreaseLevels() {
      return this.strIncreaseLevels;
   }

   public int getStunIncreaseLevels() {
      return this.stunIncreaseLevels;
   }

   public double getWidthIncrease() {
      return this.widthIncrease;
   }

   public int getWidthIncreaseLevels() {
      return this.widthIncreaseLevels;
   }

   public double getLeapingIncrease() {
      return this.leapingIncrease;
   }

   public int getLeapingIncreaseLevels() {
      return this.leapingIncreaseLevels;
   }

   public double getRunningIncrease() {
      return this.runningIncrease;
   }

   public int getRunningIncreaseLevels() {
      return this.runningIncreaseLevels;
   }

   public double getSwimmingIncrease() {
      return this.swimmingIncrease;
   }

   public int getSwimmingIncreaseLevels() {
      return this.swimmingIncreaseLevels;
   }

   /**
    * Returns a fixed type code of 0 for every instance of this class. Being public and non-final,
    * it can be overridden by subclasses.
    */
   public int getType() {
      return 0;
   }

   public String getDisplayNotes() {
      return "";
   }

   /**
    * GenericObject arguments are ordered by the difference of their positions. Example: positions
    * 3 and 7 give -4, so this object sorts first. Any other object falls back to comparing
    * toString texts. A null argument fails the instanceof test, and obj.toString() then throws
    * NullPointerException.
    */
   public int compareTo(Object obj) {
      if(obj instanceof GenericObject) {
         GenericObject genObj = (GenericObject)obj;
         return this.getPosition() - genObj.getPosition();
      } else {
         return this.toString().compareTo(obj.toString());
      }
   }

   /**
    * The checks run in order. A levels divisor of 0, including any index outside 1 to 19 (which
    * maps to 0), returns 0 before the division can happen. The primary path needs affectsPrimary
    * and the total flag. The secondary path needs affectsPrimary false and total true. Calling
    * getAffectTotal here can set affectsTotal to true as a side effect. Example: levels 3,
    * increase 5, increaseLevels 2 and primary with both flags true gives 3 * 5 / 2 = 7.5.
    */
   public double getIncreaseValue(int charIndex, boolean primary) {
      if(this.getIncreaseLevels(charIndex) == 0) {
         return (double)0;
      } else if(primary && (!this.getAffectPrimary() || !this.getAffectTotal())) {
         return (double)0;
      } else if(!primary && (this.getAffectPrimary() || !this.getAffectTotal())) {
         return (double)0;
      } else if(!this.getAffectTotal()) {
         return (double)0;
      } else {
         // The int levels value is widened to double by the multiplication, so the division below
         // is floating point. For example, 1 * 1 / 2 gives 0.5, not 0.
         double tempVal = this.getLevels() * this.getIncrease(charIndex);
         double iLevels = (double)this.getIncreaseLevels(charIndex);
         tempVal /= iLevels;
         return tempVal;
      }
   }

   /**
    * Maps indices 1 to 19 onto the nineteen amounts that affectsCharacteristics checks. Note that
    * 15 is size, 16 is def, and 17 to 19 are running, swimming and leaping. Any other index
    * returns 0. getIncreaseLevels must use the same mapping, or getIncreaseValue would pair an
    * amount with the wrong divisor.
    */
   public double getIncrease(int charIndex) {
      switch(charIndex) {
      case 1:
         return this.getStrIncrease();
      case 2:
         return this.getDexIncrease();
      case 3:
         return this.getConIncrease();
      case 4:
         return this.getBodyIncrease();
      case 5:
         return this.getIntIncrease();
      case 6:
         return this.getEgoIncrease();
      case 7:
         return this.getPreIncrease();
      case 8:
         return this.getComIncrease();
      case 9:
         return this.getPdIncrease();
      case 10:
         return this.getEdIncrease();
      case 11:
         return this.getSpdIncrease();
      case 12:
         return this.getRecIncrease();
      case 13:
         return this.getEndIncrease();
      case 14:
         return this.getStunIncrease();
      case 15:
         return this.getSizeIncrease();
      case 16:
         return this.getDefIncrease();
      case 17:
         return this.getRunningIncrease();
      case 18:
         return this.getSwimmingIncrease();
      case 19:
         return this.getLeapingIncrease();
      default:
         return (double)0;
      }
   }

   /**
    * Mirrors the index mapping of getIncrease for the divisors. The default of 0 is what makes
    * getIncreaseValue return 0 for an unmapped index.
    */
   public int getIncreaseLevels(int charIndex) {
      switch(charIndex) {
      case 1:
         return this.getStrIncreaseLevels();
      case 2:
         return this.getDexIncreaseLevels();
      case 3:
         return this.getConIncreaseLevels();
      case 4:
         return this.getBodyIncreaseLevels();
      case 5:
         return this.getIntIncreaseLevels();
      case 6:
         return this.getEgoIncreaseLevels();
      case 7:
         return this.getPreIncreaseLevels();
      case 8:
         return this.getComIncreaseLevels();
      case 9:
         return this.getPdIncreaseLevels();
      case 10:
         return this.getEdIncreaseLevels();
      case 11:
         return this.getSpdIncreaseLevels();
      case 12:
         return this.getRecIncreaseLevels();
      case 13:
         return this.getEndIncreaseLevels();
      case 14:
         return this.getStunIncreaseLevels();
      case 15:
         return this.getSizeIncreaseLevels();
      case 16:
         return this.getDefIncreaseLevels();
      case 17:
         return this.getRunningIncreaseLevels();
      case 18:
         return this.getSwimmingIncreaseLevels();
      case 19:
         return this.getLeapingIncreaseLevels();
      default:
         return 0;
      }
   }

   /**
    * For indices other than 17, 18 and 19, the result is true unless findObjectByID returns an
    * object with the ID NOFIGURED among the object's assigned modifiers. For those three indices,
    * the modifier list is not consulted. A Characteristic returns false only when both its primary
    * and secondary values are negative. Example: primary -1 and secondary 2 gives true. Any other
    * object type returns true.
    */
   public static boolean checkFigured(GenericObject obj, int charIndex) {
      if(charIndex != 19 && charIndex != 17 && charIndex != 18) {
         return GenericObject.findObjectByID(obj.getAssignedModifiers(), "NOFIGURED") != null?false:true;
      } else if(obj instanceof Characteristic) {
         Characteristic characteristic = (Characteristic)obj;
         return characteristic.getPrimaryValue() < (double)0 && characteristic.getSecondaryValue() < (double)0?false:true;
      } else {
         return true;
      }
   }

   /**
    * Returns the inherited levels field. getIncreaseValue uses it as the multiplier, so a value of
    * 0 makes every increase 0.
    */
   public int getLevels() {
      return this.levels;
   }

   public double getDefIncrease() {
      return this.defIncrease;
   }

   public int getDefIncreaseLevels() {
      return this.defIncreaseLevels;
   }

   public double getEcvIncrease() {
      return this.ecvIncrease;
   }

   public int getEcvIncreaseLevels() {
      return this.ecvIncreaseLevels;
   }

   public int getSizeIncreaseLevels() {
      return this.sizeIncreaseLevels;
   }

   public double getSizeIncrease() {
      return this.sizeIncrease;
   }

   /**
    * Reads the field directly, with no side effect, unlike getAffectTotal.
    */
   public boolean getAffectPrimary() {
      return this.affectsPrimary;
   }

   /**
    * Setting this to true means the next getAffectTotal call also sets affectsTotal to true. That
    * stays in place even if this flag is cleared again afterwards.
    */
   public void setAffectPrimary(boolean affectPrimary) {
      this.affectsPrimary = affectPrimary;
   }
}
