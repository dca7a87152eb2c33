/*
 * Lists salary months from App.salaryManager, one card per month showing its name, year and
 * payable amount. The adapter copies the manager's months into its own list at construction, and
 * renewItems recopies them and redraws everything. Each holder remembers the month and year it was
 * last bound to. A tap opens a FragmentSalaryDetail for that month and year through Moni.Router.
 */
package co.ralrizo.toranj.Pages.Profile.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.Profile.FragmentSalaryDetail;
import co.ralrizo.toranj.Pages.Profile.Structure.StructureSalaryMonth;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import java.util.ArrayList;
import java.util.List;

public class AdapterSalaryMonths extends RecyclerView.Adapter<AdapterSalaryMonths.AdapterSalaryMonthsViewHolder> {

    /**
     * A separate list is needed, because renewItems clears it before refilling. If it were the
     * manager's own list, clear() would empty the source before addAll read from it.
     */
    private final List<StructureSalaryMonth> items = new ArrayList<>();

    public AdapterSalaryMonths() {
        items.addAll(App.salaryManager.getAll());
    }

    public void renewItems() {
        items.clear();
        items.addAll(App.salaryManager.getAll());

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterSalaryMonthsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterSalaryMonthsViewHolder(
                LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_salary_month_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSalaryMonthsViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AdapterSalaryMonthsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by fill so onClick opens the month this holder last showed. A recycled holder
         * therefore routes to its newest binding.
         */
        private int monthNumber;
        private int year;
        private final TextView tvMonthName;
        private final TextView tvAmount;
        private final TextView tvYear;

        public AdapterSalaryMonthsViewHolder(@NonNull View itemView) {
            super(itemView);

            tvMonthName = itemView.findViewById(R.id.fragment_salary_month_list_tv_month_name);
            tvAmount = itemView.findViewById(R.id.fragment_salary_month_list_tv_money);
            tvYear = itemView.findViewById(R.id.fragment_salary_month_list_tv_year);
        }


        public void fill(StructureSalaryMonth salary) {

            // A null month leaves the texts and the click target from the previous binding in
            // place.
            if (salary == null) return;

            tvMonthName.setText(salary.monthObject().toSolar("M"));
            // Shows payable(), the amount of the single item whose id matches the configured
            // payable id, not the month's sum field.
            tvAmount.setText(PersianTools.moneyFormat(salary.payable()));
            tvYear.setText(PersianTools.convertNumbersToPersian(salary.year));

            monthNumber = salary.month;
            year = salary.year;

            // The listener is only attached once a non-null month is bound, so a holder that was
            // never filled does not respond to taps.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            FragmentSalaryDetail fr = new FragmentSalaryDetail();
            fr.setMonthNumber(monthNumber, year);

            Moni.Router.to(fr);

        }
    }
}
