package co.ralrizo.toranj.Pages.Home.Structure;

import androidx.fragment.app.Fragment;

/**
 * One tile of the Home grid: its title, icon resource and the fragment class a tap opens.
 */
public class ItemHome {
  public String title;
  public int icon;
  public Class<? extends Fragment> fragment;

  public ItemHome(String title, int icon, Class<? extends Fragment> fragment) {
    this.title = title;
    this.icon = icon;
    this.fragment = fragment;
  }
}
