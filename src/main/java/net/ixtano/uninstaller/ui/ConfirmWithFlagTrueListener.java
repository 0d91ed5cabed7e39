package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import net.ixtano.uninstaller.logic.VerifyTask;

final class ConfirmWithFlagTrueListener implements DialogInterface.OnClickListener
{
    final FragmentAppList fragment;
    private final ArrayList appList;
    private final List firstList;
    private final List secondList;
    
    ConfirmWithFlagTrueListener(final FragmentAppList fragment, final ArrayList appList, final List firstList, final List secondList) {
        this.fragment = fragment;
        this.appList = appList;
        this.firstList = firstList;
        this.secondList = secondList;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        new VerifyTask(this.fragment, this.appList, this.firstList, this.secondList, true).execute();
    }
}
