/*
 * Holds a cheque's bank name, number, reason and date, in package-private fields.
 */
package co.ralrizo.toranj.Pages.Home.Structure;

import com.bellezo.lib.android.jDate.jDate;

public class StructureCheque {
  String bankName;
  String number;
  String reason;
  jDate date;
}
