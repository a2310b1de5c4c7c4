package com.lorridor.pdd.macros;

import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Specifies the PDD of one chip: its modules and the names of the header modules.
 * <p>
 * {@link PddLoader} reads and writes it as PDD XML, and the PESL converter builds it from a legacy
 * file.
 */
public class PddInfo {

	/** Name shown for the PDD folder when no other name is set */
	@NonNull
	public static final String DEFAULT_PDD_NAME = "PDD";

	/** Id of the chip this PDD is for */
	protected String chipId;

	/** Name of this PDD, shown as the label of its project folder */
	protected String pddName = DEFAULT_PDD_NAME;

	/** All modules of this PDD; empty, never null */
	protected PddModule[] modules = new PddModule[0];

	/** Names of the header modules; empty, never null */
	protected String[] hModules = new String[0];

	public String getChipId() {
		return chipId;
	}

	public void setChipId(
		String chipId
	) {
		this.chipId = chipId;
	}

	public String getPddName() {
		return pddName;
	}

	public void setPddName(
		String pddName
	) {
		this.pddName = pddName;
	}

	public PddModule[] getModules() {
		return modules;
	}

	public void setModules(
		PddModule[] modules
	) {
		this.modules = modules;
	}

	/** @return Array of all modules for given CPU */
	public PddModule[] getModulesFiltered(
		String chipId
	) {
		ArrayList<PddModule> filtered = new ArrayList<PddModule>(modules.length);
		for (PddModule module : modules) {
			if (module.isSupportedCpu(chipId))
				filtered.add(module);
		}

		return filtered.size() == this.modules.length ? this.modules : filtered.toArray(new PddModule[filtered.size()]);
	}

	public String[] getHModules() {
		return hModules;
	}

	public void setHModules(
		String[] hModules
	) {
		this.hModules = hModules;
	}

	@Override
	public String toString() {
		return "PddInfo [pddName=" + pddName + ", chipId=" + chipId + ", modules=" + Arrays.toString(modules) + ", hModules=" + Arrays.toString(hModules) + "]";
	}

}
