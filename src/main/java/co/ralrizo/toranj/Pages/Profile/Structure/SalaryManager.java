/*
 * Holds the salary months that the profile screens display. They are either appended from a server
 * payslip array by fromJson or built wholesale with random values by FakeDataGenerator. getAll
 * exposes the live list and getCategories finds one month by month number and year. fromJson never
 * clears months, so each call adds to whatever is already there.
 */
package co.ralrizo.toranj.Pages.Profile.Structure;

import com.bellezo.lib.android.jDate.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryManager {

    public List<StructureSalaryMonth> months = new ArrayList<>();

    public static SalaryManager FakeDataGenerator(){

        Random random = new Random();

        // The loops below start at 1 with a strict bound, so 2 to 6 rows and 1 to 4 categories are
        // built, while months use an inclusive bound and give 5 to 10.
        int countSalaryRow = random.nextInt(5) + 3;
        int countSalaryCategory = random.nextInt(4) + 2;
        int countSalaryMonth = random.nextInt(6) + 5;

        List<StructureSalaryItem> _rows = new ArrayList<>();

        int maxItemAmount = 27000000;
        int minItemAmount = 6500000;

        for(int i = 1; i<countSalaryRow; i++){
            // Amounts range from 6,500,000 up to 26,999,999, since nextInt(20,500,000) returns 0
            // to 20,499,999 before the minimum is added.
            _rows.add(new StructureSalaryItem("سطر "+i, random.nextInt(maxItemAmount - minItemAmount) + minItemAmount));
        }

        List<StructureSalaryCategory> _categories = new ArrayList<>();

        for(int j = 1; j<countSalaryCategory; j++){

            StructureSalaryCategory _tempCategory = new StructureSalaryCategory();
            _tempCategory.title = "سر فصل "+j;
            // Every generated category shares this one row list, and every month below shares the
            // one category list. Editing one item changes it everywhere.
            _tempCategory.items = _rows;

            _categories.add(_tempCategory);
        }

        List<StructureSalaryMonth> _Months = new ArrayList<>();

        int maxSalary = 60000000;
        int minSalary = 45000000;

        for(int jj = 1; jj<=countSalaryMonth; jj++){

            StructureSalaryMonth _tempMonth = new StructureSalaryMonth();
            // Only month is set; year stays 0 for generated months, so getCategories finds them
            // only when asked for year 0.
            _tempMonth.month = jj;
            _tempMonth.monthName = Constants.persianMonthNames[jj - 1];
            _tempMonth.categories = _categories;
            // Gives 45,000,000 to 59,999,999.
            _tempMonth.sum = Math.abs(random.nextInt(maxSalary - minSalary) + minSalary);

            _Months.add(_tempMonth);
        }

        SalaryManager out = new SalaryManager();
        out.months = _Months;

        return out;
    }

    public List<StructureSalaryMonth> getAll( ){
        return months;
    }

    /**
     * Returns the first month with a matching month and year, or null when there is none.
     */
    public StructureSalaryMonth getCategories(int monthNumber, int year ){

        for( StructureSalaryMonth month : months ){
            if( month.month == monthNumber && month.year == year){
                return month;
            }
        }

        return null;
    }

    /**
     * If any entry fails to parse, the exception propagates and the months parsed before it stay
     * in the list.
     */
    public void fromJson(JSONArray payslips) throws JSONException {

        for( int i=0; i<payslips.length(); i++ ){
            JSONObject jsonMonth = payslips.getJSONObject(i);

            StructureSalaryMonth m =  StructureSalaryMonth.parseFromServer( jsonMonth );

            months.add( m );

        }

    }
}
