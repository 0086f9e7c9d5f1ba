/*
 * Persists a project's monitor config and merges one monitor business unit into another. Every
 * read and write goes through the injected CommonDao. The config methods look up the config by
 * project id, and an existing row only takes a new unit name. The merge walks each record type
 * that carries the old unit. Rows that hold the unit as a plain association are re-pointed in
 * place, while rows whose composite key holds it are copied under the new key, reconciled with
 * rows already there, and the originals deleted. The private helpers serve only the merge and run
 * parent before child, since each child copy looks up its parent under the new unit.
 */
package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.projectMonitor.domain.ProjectMonitorActivityStage;
import com.torleto.projectMonitor.domain.ProjectMonitorActivityStageId;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorBatch;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResultId;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStep;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStepId;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabiliaId;
import com.torleto.projectMonitor.domain.ProjectMonitorPlan;
import com.torleto.projectMonitor.domain.ProjectMonitorPlanId;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLog;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLogId;
import com.torleto.projectMonitor.domain.ProjectMonitorTask;
import com.torleto.projectMonitor.domain.ProjectMonitorTaskId;
import com.torleto.projectMonitor.domain.ProjectMonitorTeam;
import com.torleto.projectMonitor.domain.ProjectMonitorTestActivity;
import com.torleto.projectMonitor.domain.ProjectMonitorTestActivityId;
import com.torleto.projectMonitor.domain.ProjectMonitorTestDesc;
import com.torleto.projectMonitor.domain.ProjectMonitorTestDescId;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicket;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicketId;
import com.torleto.projectMonitor.domain.ProjectMonitorTicket;
import com.torleto.projectMonitor.domain.ProjectMonitorTicketId;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFile;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFileId;
import com.torleto.projectMonitor.domain.RProjectMonitorCaseTicket;
import com.torleto.projectMonitor.domain.RProjectMonitorCaseTicketId;
import com.torleto.projectMonitor.domain.RProjectMonitorPlanFile;
import com.torleto.projectMonitor.domain.RProjectMonitorPlanFileId;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFile;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFileId;
import com.torleto.projectMonitor.service.ProjectMonitorConfigService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean named ProjectMonitorConfigService; the DAO field is its only
 * state, so calls share nothing but what is stored.
 */
@Service("ProjectMonitorConfigService")
public class ProjectMonitorConfigServiceImpl implements ProjectMonitorConfigService {
    @Resource
    private CommonDao commonDao;
    
    /**
     * Upserts by project id. pmc and its project must be non-null, as both are dereferenced before
     * any check. With a null project id nothing is read or saved. When a config already exists for
     * the project, only its unitName is taken from pmc and that stored row is updated, so every
     * other field of pmc is ignored. Otherwise pmc itself is saved as a new row.
     */
    @Override
    public void addOrModifyMonitorConfig(ProjectMonitorConfig pmc) throws Exception {
        if(pmc.getProject().getId()!=null){
            // uniqueResultHQL expects at most one config per project id; the row it returns, not
            // pmc, is what gets updated.
            ProjectMonitorConfig config=(ProjectMonitorConfig)commonDao.uniqueResultHQL("from ProjectMonitorConfig pmc where pmc.project.id=?", pmc.getProject().getId());
            if(config!=null){
                config.setUnitName(pmc.getUnitName());
                commonDao.updateObject(config);
            }else{
                commonDao.saveObject(pmc);
            }
        }   
    }
    
    /**
     * With a null projectId the JsonPage is returned with no root set; otherwise the root holds
     * the list of configs stored for that project.
     */
    @Override
    public JsonPage findMonitorConfig(Integer projectId) throws Exception {
        JsonPage page = new JsonPage();
        if(projectId!=null){
            page.setRoot(commonDao.findObjectsByQuery("from ProjectMonitorConfig pmc where pmc.project.id=?", projectId, 0));
        }
        return page;
    }
    /**
     * Moves every monitor record of the project from oldBUnitId to newBUnitId, then deletes the
     * old unit. Both ids must be numeric strings, and Integer.valueOf throws NumberFormatException
     * before anything is changed. projectId must not be null because the helpers unbox it to int.
     * Where the unit is a plain association it is updated in place. Where the unit is part of a
     * composite id the key cannot be changed, so each row is copied with a new id and the original
     * is deleted. Rows already under the new unit with the same uid are removed, so the old unit's
     * version replaces them; where other rows refer to such a row (memorabilia, plans and tasks
     * with attachments, test activities, test descs and case results) it takes the old unit's
     * fields in place instead. Attachment links move with their memorabilia, plan or task.
     */
    @Override
    public void modifyMergeUnit(String oldBUnitId, String newBUnitId, Integer projectId)
            throws Exception {
        // Bound in order to the two placeholders of every old-unit query below: unit id first,
        // then project id.
        Object[] objs = new Object[] { Integer.valueOf(oldBUnitId), projectId };
        
        // Carries only the project id; it is placed into every rebuilt composite id and passed to
        // the test-data helpers, which unbox that id.
        Project project = new Project();
        project.setId(projectId);
        // Carries only the new unit id; the rows re-pointed in place and every new composite key
        // refer to this same instance, and the helpers read the unit id back from it.
        ProjectMonitorBUnits newPMBU = new ProjectMonitorBUnits();
        newPMBU.setBUnitId(Integer.valueOf(newBUnitId));
        
        /**
         * ProjectMonitorBrief<br/>
         */
        String hqlBrief = "FROM ProjectMonitorBrief p WHERE p.projectMonitorBUnits.BUnitId=? AND p.id.project.id=?";
        // Briefs match the unit through a non-key association while the project sits in their id,
        // so the unit can be swapped in place without rebuilding the key.
        List<ProjectMonitorBrief> briefs = this.commonDao.findObjectsByQuery(hqlBrief, objs, 0);
        if (!briefs.isEmpty()) {
            for (ProjectMonitorBrief b : briefs) {
                b.setProjectMonitorBUnits(newPMBU);
            }
            // The update runs only when something matched, so an old unit with no briefs costs no
            // DAO write.
            this.commonDao.batchUpdate(briefs);
        }
        /**
         * ProjectMonitorTeam<br/>
         */
        String hqlTeam = "FROM ProjectMonitorTeam p WHERE p.projectMonitorBUnits.BUnitId=? AND p.project.id=?";
        // Teams and batches follow the same in-place pattern, but they filter the project through
        // project.id and projectId rather than through a composite id.
        List<ProjectMonitorTeam> teams = this.commonDao.findObjectsByQuery(hqlTeam, objs, 0);
        if (!teams.isEmpty()) {
            for (ProjectMonitorTeam l : teams) {
                l.setProjectMonitorBUnits(newPMBU);
            }
            this.commonDao.batchUpdate(teams);
        }
        /**
         * ProjectMonitorBatch<br/>
         */
        String hqlBatch = "FROM ProjectMonitorBatch p WHERE p.projectMonitorBUnits.BUnitId=? AND  p.projectId=?";
        List<ProjectMonitorBatch> batches = this.commonDao.findObjectsByQuery(hqlBatch, objs, 0);
        if (!batches.isEmpty()) {
            for (ProjectMonitorBatch l : batches) {
                l.setProjectMonitorBUnits(newPMBU);
            }
            this.commonDao.batchUpdate(batches);
        }
        
        /**
         * ProjectMonitorMemorabilia<br/>
         */
        String hqlMemorabilia = "FROM ProjectMonitorMemorabilia p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        // Selected by the old unit inside the composite id, so these rows cannot be updated in
        // place and take the copy path below.
        List<ProjectMonitorMemorabilia> memorabilias = this.commonDao.findObjectsByQuery(hqlMemorabilia, objs, 0);
        // Maps each moved memorabilia id to the row that takes its place under the new unit: the
        // copy, or the row already there that takes the copy's fields.
        Map<Object, ProjectMonitorMemorabilia> mapMemorabilias = new HashMap<>();
        // When the old unit has no memorabilia, neither rows nor attachment links are read,
        // deleted or saved.
        if (!memorabilias.isEmpty()) {
            List<ProjectMonitorMemorabilia> listMemorabilia = new ArrayList<>();
            for (ProjectMonitorMemorabilia l : memorabilias) {
                ProjectMonitorMemorabilia temp = new ProjectMonitorMemorabilia();
                // copyProperties(dest, orig) copies every readable property of the stored row onto
                // the new instance, its old id included; that id is replaced a few lines down.
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorMemorabiliaId id = new ProjectMonitorMemorabiliaId();
                // Only the memorabilia id is carried over into the new key; project and unit come
                // from the shared instances built above.
                id.setMonitorMemorabiliaId(l.getId().getMonitorMemorabiliaId());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listMemorabilia.add(temp);
                mapMemorabilias.put(l.getId().getMonitorMemorabiliaId(), temp);
            }
            // Attachment links hold a memorabilia's whole key: the old ones are removed before their
            // rows and copied at the end onto the rows that take their place.
            String hqlMemoFile = "FROM RMonitorMemorabiliaFile p WHERE p.id.projectMonitorMemorabilia.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorMemorabilia.id.project.id=?";
            // The links are read before anything is deleted, since these loaded objects are what
            // the final loop rebuilds from.
            List<RMonitorMemorabiliaFile> memoFiles = this.commonDao.findObjectsByQuery(hqlMemoFile, objs, 0);
            this.commonDao.deleteAll(memoFiles);
            this.commonDao.deleteAll(memorabilias);
            Object[] newObjs = new Object[] { Integer.valueOf(newBUnitId), projectId };
            // Any row under the new unit that has one of the moved memorabilia ids would clash
            // with a copy on the composite key. Such rows take the copy's fields in place of being
            // deleted, as their own attachment links still refer to them, so the old unit's
            // version survives and the copy is not saved.
            List<ProjectMonitorMemorabilia> memorabilias2 = this.commonDao.findObjectsByQuery(hqlMemorabilia, newObjs, 0);
            // Collects the existing rows that took a copy's fields; they are updated, not deleted,
            // despite the list's name.
            List<ProjectMonitorMemorabilia> del2 = new ArrayList<>();
            if (!memorabilias2.isEmpty()) {
                for (int i = 0; i < memorabilias2.size(); i++) {
                    ProjectMonitorMemorabilia memorabilia = memorabilias2.get(i);
                    // Finds the copy for this existing row by memorabilia id; a null means that id
                    // was not moved, and the row is left untouched.
                    ProjectMonitorMemorabilia temp = mapMemorabilias.get(memorabilia.getId().getMonitorMemorabiliaId());
                    if (temp != null) {
                        // Writes the copy's fields onto the existing row, key included; the key
                        // values are equal, as both carry the same memorabilia id, project id and
                        // new unit id.
                        BeanUtils.copyProperties(memorabilia, temp);
                        // remove(Object) takes out this very instance, so the batch save below
                        // skips the clashing copy.
                        listMemorabilia.remove(temp);
                        // Repoints the map at the persistent row, so the links rebuilt below
                        // attach to it rather than to the dropped copy.
                        mapMemorabilias.put(memorabilia.getId().getMonitorMemorabiliaId(), memorabilia);
                        del2.add(memorabilia);
                    }
                }
                if (!del2.isEmpty()) {
                    this.commonDao.batchUpdate(del2);
                }
            }
            // Saved only after the deletion and the clashing copies are dropped, so no two rows
            // share a key.
            this.commonDao.batchSave(listMemorabilia);
            // Each old link becomes a new one with the same file and, through the map, the row
            // that now holds its memorabilia id under the new unit. Example: a link from
            // memorabilia 7 under the old unit is rebuilt to point at memorabilia 7 under the new
            // unit, whether that row is the saved copy or the one that was already there.
            List<RMonitorMemorabiliaFile> listMemoFile = new ArrayList<>();
            for (RMonitorMemorabiliaFile l : memoFiles) {
                RMonitorMemorabiliaFile temp = new RMonitorMemorabiliaFile();
                RMonitorMemorabiliaFileId id = new RMonitorMemorabiliaFileId();
                id.setFile(l.getId().getFile());
                id.setProjectMonitorMemorabilia(mapMemorabilias.get(l.getId().getProjectMonitorMemorabilia().getId().getMonitorMemorabiliaId()));
                temp.setId(id);
                listMemoFile.add(temp);
            }
            this.commonDao.batchSave(listMemoFile);
        }
        
        /**
         * ProjectMonitorPlan<br/>
         */
        String hqlPlan = "FROM ProjectMonitorPlan p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        // Same copy, delete and replace steps as memorabilia, attachment links included, matched by
        // monitorPlanUid.
        List<ProjectMonitorPlan> plans = this.commonDao.findObjectsByQuery(hqlPlan, objs, 0);
        // Keyed by monitorPlanUid; holds the copy, or the existing row once a clash is found, and
        // serves the rebuilt plan links.
        Map<String, ProjectMonitorPlan> mapPlans = new HashMap<>();
        if (!plans.isEmpty()) {
            List<ProjectMonitorPlan> listPlan = new ArrayList<>();
            for (ProjectMonitorPlan l : plans) {
                ProjectMonitorPlan temp = new ProjectMonitorPlan();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorPlanId id = new ProjectMonitorPlanId();
                id.setMonitorPlanUid(l.getId().getMonitorPlanUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listPlan.add(temp);
                mapPlans.put(l.getId().getMonitorPlanUid(), temp);
            }
            String hqlPlanFile = "FROM RProjectMonitorPlanFile p WHERE p.id.projectMonitorPlan.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorPlan.id.project.id=?";
            // Read by the old unit through each link's own key, before the plans are deleted,
            // because these objects feed the rebuild at the end.
            List<RProjectMonitorPlanFile> planFiles = this.commonDao.findObjectsByQuery(hqlPlanFile, objs, 0);
            this.commonDao.deleteAll(planFiles);
            this.commonDao.deleteAll(plans);
            Object[] newObjs = new Object[] { Integer.valueOf(newBUnitId), projectId };
            
            List<ProjectMonitorPlan> plans2 = this.commonDao.findObjectsByQuery(hqlPlan, newObjs, 0);
            List<ProjectMonitorPlan> del4 = new ArrayList<>();
            if (!plans2.isEmpty()) {
                for (int i = 0; i < plans2.size(); i++) {
                    ProjectMonitorPlan plan = plans2.get(i);
                    ProjectMonitorPlan temp = mapPlans.get(plan.getId().getMonitorPlanUid());
                    if (temp != null) {
                        BeanUtils.copyProperties(plan, temp);
                        listPlan.remove(temp);
                        mapPlans.put(plan.getId().getMonitorPlanUid(), plan);
                        del4.add(plan);
                    }
                }
                if (!del4.isEmpty()) {
                    this.commonDao.batchUpdate(del4);
                }
            }
            this.commonDao.batchSave(listPlan);
            List<RProjectMonitorPlanFile> listPlanFile = new ArrayList<>();
            for (RProjectMonitorPlanFile l : planFiles) {
                RProjectMonitorPlanFile temp = new RProjectMonitorPlanFile();
                RProjectMonitorPlanFileId id = new RProjectMonitorPlanFileId();
                id.setFile(l.getId().getFile());
                // The plan uid picks the new-unit plan, whether the saved copy or the updated
                // existing row.
                id.setProjectMonitorPlan(mapPlans.get(l.getId().getProjectMonitorPlan().getId().getMonitorPlanUid()));
                temp.setId(id);
                listPlanFile.add(temp);
            }
            this.commonDao.batchSave(listPlanFile);
        }
        
        /**
         * ProjectMonitorTask<br/>
         */
        
        String hqlTask = "FROM ProjectMonitorTask p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        List<ProjectMonitorTask> tasks = this.commonDao.findObjectsByQuery(hqlTask, objs, 0);
        // Keyed by taskUid, in the same role as the plan map.
        Map<String, ProjectMonitorTask> mapTasks = new HashMap<>();
        
        if (!tasks.isEmpty()) {
            List<ProjectMonitorTask> listTask = new ArrayList<>();
            for (ProjectMonitorTask l : tasks) {
                ProjectMonitorTask temp = new ProjectMonitorTask();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorTaskId id = new ProjectMonitorTaskId();
                id.setTaskUid(l.getId().getTaskUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listTask.add(temp);
                mapTasks.put(l.getId().getTaskUid(), temp);
            }
            String hqlTaskFile = "FROM RProjectMonitorTaskFile p WHERE p.id.projectMonitorTask.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorTask.id.project.id=?";
            List<RProjectMonitorTaskFile> taskFiles = this.commonDao.findObjectsByQuery(hqlTaskFile, objs, 0);
            commonDao.deleteAll(taskFiles);
            commonDao.deleteAll(tasks);
            Object[] newObjs = new Object[] { Integer.valueOf(newBUnitId), projectId };
            
            List<ProjectMonitorTask> tasks2 = this.commonDao.findObjectsByQuery(hqlTask, newObjs, 0);
            List<ProjectMonitorTask> del4 = new ArrayList<>();
            if (!tasks2.isEmpty()) {
                for (int i = 0; i < tasks2.size(); i++) {
                    ProjectMonitorTask task = tasks2.get(i);
                    ProjectMonitorTask temp = mapTasks.get(task.getId().getTaskUid());
                    if (temp != null) {
                        BeanUtils.copyProperties(task, temp);
                        listTask.remove(temp);
                        mapTasks.put(task.getId().getTaskUid(), task);
                        del4.add(task);
                    }
                }
                if (!del4.isEmpty()) {
                    this.commonDao.batchUpdate(del4);
                }
            }
            this.commonDao.batchSave(listTask);
            List<RProjectMonitorTaskFile> listTaskFile = new ArrayList<>();
            for (RProjectMonitorTaskFile l : taskFiles) {
                RProjectMonitorTaskFile temp = new RProjectMonitorTaskFile();
                // Unlike the memorabilia and plan links, each task link first takes every property
                // of the old link, so its non-key fields carry over; the id set below replaces the
                // copied one.
                BeanUtils.copyProperties(temp, l);
                RProjectMonitorTaskFileId id = new RProjectMonitorTaskFileId();
                id.setFile(l.getId().getFile());
                // The task uid picks the new-unit task, copy or existing row, for the rebuilt
                // link.
                id.setProjectMonitorTask(mapTasks.get(l.getId().getProjectMonitorTask().getId().getTaskUid()));
                temp.setId(id);
                listTaskFile.add(temp);
            }
            this.commonDao.batchSave(listTaskFile);
        }
        
        /**
         * ProjectMonitorTicket<br/>
         */
        
        String hqlTicket = "FROM ProjectMonitorTicket p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        List<ProjectMonitorTicket> tickets = this.commonDao.findObjectsByQuery(hqlTicket, objs, 0);
        // Tickets take a shorter path: no link rows are read or rebuilt, and clashing rows under
        // the new unit are deleted rather than updated, so every copy is saved.
        if (!tickets.isEmpty()) {
            List<ProjectMonitorTicket> del4 = new ArrayList<>();
            Map<String, ProjectMonitorTicket> mapTickets = new HashMap<>();
            List<ProjectMonitorTicket> listTicket = new ArrayList<>();
            for (ProjectMonitorTicket l : tickets) {
                ProjectMonitorTicket temp = new ProjectMonitorTicket();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorTicketId id = new ProjectMonitorTicketId();
                id.setMonitorTicketUid(l.getId().getMonitorTicketUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listTicket.add(temp);
                // This map holds the original row, not the copy, and is used only to test uid
                // membership.
                mapTickets.put(l.getId().getMonitorTicketUid(), l);
            }
            // The originals differ from the copies only by unit in their keys, so deleting them
            // first is not what avoids a clash; the deletion of matching new-unit rows below is.
            commonDao.deleteAll(tickets);
            Object[] newObjs = new Object[] { Integer.valueOf(newBUnitId), projectId };
            
            List<ProjectMonitorTicket> tickets2 = this.commonDao.findObjectsByQuery(hqlTicket, newObjs, 0);
            if (!tickets2.isEmpty()) {
                for (int i = 0; i < tickets2.size(); i++) {
                    ProjectMonitorTicket task = tickets2.get(i);
                    if (mapTickets.containsKey(task.getId().getMonitorTicketUid())) {
                        del4.add(task);
                    }
                }
                if (!del4.isEmpty()) {
                    // Removing the new-unit tickets with a moved uid lets every copy in listTicket
                    // be saved without a duplicate key.
                    this.commonDao.deleteAll(del4);
                }
            }
            this.commonDao.batchSave(listTicket);
        }
        /**
         * ProjectMonitorSvnConfigLog<br/>
         */
        String hqlSvnLog = "FROM ProjectMonitorSvnConfigLog p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        List<ProjectMonitorSvnConfigLog> logs = this.commonDao.findObjectsByQuery(hqlSvnLog, objs, 0);
        Map<String, ProjectMonitorSvnConfigLog> mapLogs = new HashMap<>();
        if (!logs.isEmpty()) {
            List<ProjectMonitorSvnConfigLog> listLog = new ArrayList<>();
            for (ProjectMonitorSvnConfigLog l : logs) {
                ProjectMonitorSvnConfigLog temp = new ProjectMonitorSvnConfigLog();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorSvnConfigLogId id = new ProjectMonitorSvnConfigLogId();
                // The log key is the configuration item URL plus its version; both are carried
                // into the new key unchanged.
                id.setConfigurationItemUrl(l.getId().getConfigurationItemUrl());
                id.setConfigurationVersion(l.getId().getConfigurationVersion());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listLog.add(temp);
                // The membership key joins URL and version with a comma, e.g. URL trunk/app with
                // version 12 gives trunk/app,12, matched the same way against the new-unit rows
                // below.
                mapLogs.put(l.getId().getConfigurationItemUrl() + "," + l.getId().getConfigurationVersion(), l);
            }
            this.commonDao.deleteAll(logs);
            Object[] newObjs = new Object[] { Integer.valueOf(newBUnitId), projectId };
            
            List<ProjectMonitorSvnConfigLog> logs2 = this.commonDao.findObjectsByQuery(hqlSvnLog, newObjs, 0);
            List<ProjectMonitorSvnConfigLog> temps = new ArrayList<>();
            if (!logs2.isEmpty()) {
                for (int i = 0; i < logs2.size(); i++) {
                    ProjectMonitorSvnConfigLog p = logs2.get(i);
                    if (mapLogs.containsKey(p.getId().getConfigurationItemUrl() + "," + p.getId().getConfigurationVersion())) {
                        temps.add(p);
                    }
                }
                if (!temps.isEmpty()) {
                    // Matching logs under the new unit are deleted, so the copies from the old
                    // unit replace them when saved.
                    this.commonDao.deleteAll(temps);
                }
                
            }
            this.commonDao.batchSave(listLog);
        }
        
        /**
         * 测试活动<br/>
         * ProjectMonitorTestActivity<br/>
         * ProjectMonitorActivityStage<br/>
         * ProjectMonitorTestDesc<br/>
         * ProjectMonitorCaseResult<br/>
         * ProjectMonitorCaseStep<br/>
         * ProjectMonitorTestTicket<br/>
         * RProjectMonitorCaseTicket<br/>
         */
        
        List<ProjectMonitorTestActivity> listTestActis = deleteTestActivities(project, oldBUnitId, newPMBU);
        
        
        // Must follow the activity helper, since each stage copy looks up its activity under the
        // new unit by activityUid; this helper also deletes the old stages itself.
        deleteActivityStages(project, oldBUnitId, newPMBU);
        
        // Test descs come before case results, and case results before case steps, because each
        // later helper resolves its parent under the new unit with uniqueResultHQL and needs that
        // parent already saved or updated.
        List<ProjectMonitorTestDesc> testDescs = deleteTestDescs(project, oldBUnitId, newPMBU);
        
        
        // Returns the old case results still stored; their old case steps refer to them until the
        // deletes below.
        List<ProjectMonitorCaseResult> caseResults = deleteCaseResults(project, oldBUnitId, newPMBU);
        
        List<ProjectMonitorCaseStep> caseSteps = deleteCaseSteps(project, oldBUnitId, newPMBU);
        
        // Test tickets are matched only by ticketUid under the new unit; the old rows are
        // returned, not deleted.
        List<ProjectMonitorTestTicket> listTestTickets = deleteTestTickets(project, oldBUnitId, newPMBU);
        
        // Unlike the test ticket helper, this deletes the old case tickets itself and returns
        // nothing.
        deleteCaseTickets(project, oldBUnitId, newPMBU);
        
        // The returned old rows are deleted child before parent: test tickets, case steps, case
        // results, test descs and then activities, so no old step is left pointing at a deleted
        // case result and no old result at a deleted desc.
        if (!listTestTickets.isEmpty()) {
            this.commonDao.deleteAll(listTestTickets);
        }
        if (!caseSteps.isEmpty()) {
            this.commonDao.deleteAll(caseSteps);
        }
        if (!caseResults.isEmpty()) {
            this.commonDao.deleteAll(caseResults);
        }
        if (!testDescs.isEmpty()) {
            this.commonDao.deleteAll(testDescs);
        }
        if (!listTestActis.isEmpty()) {
            this.commonDao.deleteAll(listTestActis);
        }
        // Loaded by id and removed last, once every record found under it above has been moved or
        // deleted.
        ProjectMonitorBUnits oldUnit = this.commonDao.getObject(Integer.valueOf(oldBUnitId), ProjectMonitorBUnits.class);
        this.commonDao.deleteObject(oldUnit);
    }
    
    /**
     * Copies each old-unit case step onto the case result with the same descCaseUid and test desc
     * uid under the new unit, deletes new-unit steps with the same step, case and desc uids, then
     * saves the copies. The old steps stay stored and are returned so the caller can delete them
     * before the old case results they refer to.
     */
    private List<ProjectMonitorCaseStep> deleteCaseSteps(Project project, String oldBUId, ProjectMonitorBUnits newPMBU)
        throws IllegalAccessException, InvocationTargetException {
        // Both values unbox to int, so a null unit id or project id throws NullPointerException
        // before any query runs.
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        String hqlCaseStep = "FROM ProjectMonitorCaseStep p WHERE p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<ProjectMonitorCaseStep> caseSteps = this.commonDao.findObjectsByQuery(hqlCaseStep, objs, 0);
        if (!caseSteps.isEmpty()) {
            List<ProjectMonitorCaseStep> listCaseStep = new ArrayList<>();
            Map<String, ProjectMonitorCaseStep> mapCaseSteps = new HashMap<>();
            for (ProjectMonitorCaseStep l : caseSteps) {
                // Despite its name this holds the descCaseUid of the step's case result.
                String caseResultId = l.getId().getProjectMonitorCaseResult().getId().getDescCaseUid();
				String testDescUid = l.getId().getProjectMonitorCaseResult().getId().getProjectMonitorTestDesc().getId().getTestDescUid();
                // Runs one query per old step, and relies on deleteCaseResults having already
                // saved or updated the matching case result under the new unit.
                String hqlCaseResult = "FROM ProjectMonitorCaseResult p WHERE p.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorTestDesc.id.project.id=? AND p.id.descCaseUid=? AND p.id.projectMonitorTestDesc.id.testDescUid=?";
                Object[] objs2 = new Object[] { newPMBU.getBUnitId(), project.getId(), caseResultId, testDescUid };
                // Finds the case result already saved under the new unit with the same
                // descCaseUid and test desc uid. uniqueResultHQL expects a single match.
                ProjectMonitorCaseResult caseResult = (ProjectMonitorCaseResult)this.commonDao.uniqueResultHQL(hqlCaseResult, objs2);
                ProjectMonitorCaseStep temp = new ProjectMonitorCaseStep();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorCaseStepId id = new ProjectMonitorCaseStepId();
                id.setProjectMonitorCaseResult(caseResult);
                id.setStepUid(l.getId().getStepUid());
                temp.setId(id);
                listCaseStep.add(temp);
                // The key concatenates step, case and desc uids with no separator, e.g. s1, c2 and
                // d3 give s1c2d3; the same concatenation is rebuilt for the new-unit steps below.
                mapCaseSteps.put(l.getId().getStepUid() + caseResultId + testDescUid, l);
            }
            // Rebinds the shared step query to the new unit id and the same project.
            objs = new Object[] { bunId, projectId };
            
            List<ProjectMonitorCaseStep> caseSteps2 = this.commonDao.findObjectsByQuery(hqlCaseStep, objs, 0);
            List<ProjectMonitorCaseStep> de = new ArrayList<>();
            if (!caseSteps2.isEmpty()) {
                for (int i = 0; i < caseSteps2.size(); i++) {
                    ProjectMonitorCaseStep p = caseSteps2.get(i);
                    String caseResultId = p.getId().getProjectMonitorCaseResult().getId().getDescCaseUid();
					String testDescUid = p.getId().getProjectMonitorCaseResult().getId().getProjectMonitorTestDesc().getId().getTestDescUid();
                    if (mapCaseSteps.containsKey(p.getId().getStepUid() + caseResultId + testDescUid)) {
                        de.add(p);
                    }
                }
                if (!de.isEmpty()) {
                    // Clashing new-unit steps are deleted so the copies can be saved under the
                    // same key.
                    this.commonDao.deleteAll(de);
                }
            }
            this.commonDao.batchSave(listCaseStep);
        }
        // Returns the old-unit steps, which are still stored at this point.
        return caseSteps;
    }
    
    /**
     * Copies each old-unit case result onto the test desc with the same uid under the new unit,
     * which deleteTestDescs has already saved or updated. Existing new-unit results with the same
     * descCaseUid and desc uid take the copy's fields and are updated; the remaining copies are
     * saved. The old results are returned, not deleted, because the old case steps still refer to
     * them.
     */
    private List<ProjectMonitorCaseResult> deleteCaseResults(Project project, String oldBUId, ProjectMonitorBUnits newPMBU)
        throws IllegalAccessException, InvocationTargetException {
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        String hqlCaseResult = "FROM ProjectMonitorCaseResult p WHERE p.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorTestDesc.id.project.id=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<ProjectMonitorCaseResult> caseResults = this.commonDao.findObjectsByQuery(hqlCaseResult, objs, 0);
        
        if (!caseResults.isEmpty()) {
            List<ProjectMonitorCaseResult> listCase = new ArrayList<>();
            Map<String, ProjectMonitorCaseResult> mapCaseResults = new HashMap<>();
            for (ProjectMonitorCaseResult l : caseResults) {
                // Despite its name this holds the test desc uid of the result's desc.
                String taskId = l.getId().getProjectMonitorTestDesc().getId().getTestDescUid();
                String hqlTestDesc = "FROM ProjectMonitorTestDesc p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=? AND p.id.testDescUid=?";
                Object[] objs2 = new Object[] { newPMBU.getBUnitId(), project.getId(), taskId };
                ProjectMonitorTestDesc testDesc = (ProjectMonitorTestDesc)this.commonDao.uniqueResultHQL(hqlTestDesc, objs2);
                ProjectMonitorCaseResult temp = new ProjectMonitorCaseResult();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorCaseResultId id = new ProjectMonitorCaseResultId();
                id.setDescCaseUid(l.getId().getDescCaseUid());
                id.setProjectMonitorTestDesc(testDesc);
                temp.setId(id);
                listCase.add(temp);
                // Keyed by descCaseUid followed by the desc uid, e.g. c2 and d3 give c2d3; the
                // copy is stored, so a clash can move its fields onto the existing row.
                mapCaseResults.put(l.getId().getDescCaseUid() + taskId, temp);
            }
            objs = new Object[] { bunId, projectId };
            
            // Case results already under the new unit with a moved key take the copy's fields in
            // place of being deleted, as their own case steps still refer to them; the copy, whose
            // id equals theirs, is not saved.
            List<ProjectMonitorCaseResult> caseResults2 = this.commonDao.findObjectsByQuery(hqlCaseResult, objs, 0);
            List<ProjectMonitorCaseResult> de = new ArrayList<>();
            if (!caseResults2.isEmpty()) {
                for (int i = 0; i < caseResults2.size(); i++) {
                    ProjectMonitorCaseResult p = caseResults2.get(i);
                    String taskId = p.getId().getProjectMonitorTestDesc().getId().getTestDescUid();
                    ProjectMonitorCaseResult temp = mapCaseResults.get(p.getId().getDescCaseUid() + taskId);
                    if (temp != null) {
                        BeanUtils.copyProperties(p, temp);
                        listCase.remove(temp);
                        de.add(p);
                    }
                }
                if (!de.isEmpty()) {
                    this.commonDao.batchUpdate(de);
                }
            }
            this.commonDao.batchSave(listCase);
        }
        // Returns the old-unit case results, which are still stored.
        return caseResults;
    }
    
    /**
     * Copies each old-unit test desc under the new unit, updating existing rows with the same
     * testDescUid and saving the other copies. The old descs are returned for the caller to delete
     * once their case results are gone.
     */
    private List<ProjectMonitorTestDesc> deleteTestDescs(Project project, String oldBUId, ProjectMonitorBUnits newPMBU)
        throws IllegalAccessException, InvocationTargetException {
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        String hqlTestDesc = "FROM ProjectMonitorTestDesc p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<ProjectMonitorTestDesc> testDescs = this.commonDao.findObjectsByQuery(hqlTestDesc, objs, 0);
        if (!testDescs.isEmpty()) {
            List<ProjectMonitorTestDesc> listTestDesc = new ArrayList<>();
            Map<String, ProjectMonitorTestDesc> mapTestDesc = new HashMap<>();
            for (ProjectMonitorTestDesc l : testDescs) {
                ProjectMonitorTestDesc temp = new ProjectMonitorTestDesc();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorTestDescId id = new ProjectMonitorTestDescId();
                id.setTestDescUid(l.getId().getTestDescUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listTestDesc.add(temp);
                // Keyed by testDescUid alone, as project and unit are fixed for the whole call.
                mapTestDesc.put(l.getId().getTestDescUid(), temp);
            }
            // Test descs already under the new unit with a moved uid take the copy's fields in place
            // of being deleted, as their own case results still refer to them; the copy, whose id
            // equals theirs, is not saved.
            objs = new Object[] { bunId, projectId };
            List<ProjectMonitorTestDesc> testDescs2 = this.commonDao.findObjectsByQuery(hqlTestDesc, objs, 0);
            List<ProjectMonitorTestDesc> de = new ArrayList<>();
            if (!testDescs2.isEmpty()) {
                for (int i = 0; i < testDescs2.size(); i++) {
                    ProjectMonitorTestDesc p = testDescs2.get(i);
                    ProjectMonitorTestDesc temp = mapTestDesc.get(p.getId().getTestDescUid());
                    if (temp != null) {
                        BeanUtils.copyProperties(p, temp);
                        listTestDesc.remove(temp);
                        de.add(p);
                    }
                }
                if (!de.isEmpty()) {
                    this.commonDao.batchUpdate(de);
                }
            }
            this.commonDao.batchSave(listTestDesc);
        }
        return testDescs;
    }
    
    
    /**
     * Re-keys each old-unit stage onto the activity with the same activityUid under the new unit,
     * found through uniqueResultHQL, so deleteTestActivities must run first. It then deletes the
     * old stages, deletes new-unit stages with the same stage and activity uids, and saves the
     * copies. It deletes its own old rows, so the caller can later remove the old activities.
     */
    private void deleteActivityStages(Project project, String oldBUId, ProjectMonitorBUnits newPMBU) throws IllegalAccessException, InvocationTargetException{
    	 int bunId = newPMBU.getBUnitId();
         int projectId = project.getId();
         String hqlActivityStage = "FROM ProjectMonitorActivityStage p WHERE p.id.projectMonitorTestActivity.id.projectMonitorBUnits.BUnitId=?  AND p.id.projectMonitorTestActivity.id.project.id=?";
         // parseInt yields the same unit id as valueOf in the other helpers; the int is boxed into
         // the array.
         Object[] objs = new Object[] { Integer.parseInt(oldBUId), projectId };
         List<ProjectMonitorActivityStage> activityStages = this.commonDao.findObjectsByQuery(hqlActivityStage, objs, 0);
         if (!activityStages.isEmpty()) {
             List<ProjectMonitorActivityStage> listStage = new ArrayList<>();
             Map<String, ProjectMonitorActivityStage> mapStages = new HashMap<>();
             for (ProjectMonitorActivityStage l : activityStages) {
                 String taskId = l.getId().getProjectMonitorTestActivity().getId().getActivityUid();
                 String hqlTestDesc = "FROM ProjectMonitorTestActivity p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=? AND p.id.activityUid=?";
                 Object[] objs2 = new Object[] { newPMBU.getBUnitId(), project.getId(), taskId };
                 // One query per old stage; the activity found is the copy saved or the row
                 // updated by deleteTestActivities.
                 ProjectMonitorTestActivity activity = (ProjectMonitorTestActivity)this.commonDao.uniqueResultHQL(hqlTestDesc, objs2);
                 ProjectMonitorActivityStage temp = new ProjectMonitorActivityStage();
                 BeanUtils.copyProperties(temp, l);
                 ProjectMonitorActivityStageId id = new ProjectMonitorActivityStageId();
                 id.setStageUid(l.getId().getStageUid());
                 id.setProjectMonitorTestActivity(activity);
                 temp.setId(id);
                 listStage.add(temp);
                 // The key is stageUid followed by activityUid with no separator, e.g. st1 and a2
                 // give st1a2.
                 mapStages.put(l.getId().getStageUid() + taskId, l);
             }
             // The old stages go here, before the caller deletes the old activities that their
             // keys hold.
             this.commonDao.deleteAll(activityStages);
             
             objs = new Object[] { bunId, projectId };
             List<ProjectMonitorActivityStage> activityStages2 = this.commonDao.findObjectsByQuery(hqlActivityStage, objs, 0);
             List<ProjectMonitorActivityStage> de = new ArrayList<>();
             if (!activityStages2.isEmpty()) {
                 for (int i = 0; i < activityStages2.size(); i++) {
                     ProjectMonitorActivityStage p = activityStages2.get(i);
                     String taskId = p.getId().getProjectMonitorTestActivity().getId().getActivityUid();
                     if (mapStages.containsKey(p.getId().getStageUid() + taskId)) {
                         de.add(p);
                     }
                 }
                 if (!de.isEmpty()) {
                     // Clashing new-unit stages are deleted so the copies can be saved under their
                     // key.
                     this.commonDao.deleteAll(de);
                 }
             }
             this.commonDao.batchSave(listStage);
         }
    }
    
    /**
     * Copies each old-unit test activity under the new unit. Existing activities with the same
     * activityUid take the copy's fields and are updated, and the remaining copies are saved. The
     * old activities are returned, not deleted, for the caller to remove after their stages.
     */
    private List<ProjectMonitorTestActivity> deleteTestActivities(Project project, String oldBUId, ProjectMonitorBUnits newPMBU)
        throws IllegalAccessException, InvocationTargetException {
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        String hqlTestActi = "FROM ProjectMonitorTestActivity p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<ProjectMonitorTestActivity> listTestActis = this.commonDao.findObjectsByQuery(hqlTestActi, objs, 0);
        if (!listTestActis.isEmpty()) {
            List<ProjectMonitorTestActivity> listTestActi = new ArrayList<>();
            Map<String, ProjectMonitorTestActivity> mapTestActi = new HashMap<>();
            for (ProjectMonitorTestActivity p : listTestActis) {
                ProjectMonitorTestActivity s = new ProjectMonitorTestActivity();
                BeanUtils.copyProperties(s, p);
                ProjectMonitorTestActivityId id = new ProjectMonitorTestActivityId();
                id.setActivityUid(p.getId().getActivityUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                s.setId(id);
                listTestActi.add(s);
                // The map stores the copy, so a clash can move its fields onto the existing row.
                mapTestActi.put(p.getId().getActivityUid(), s);
            }
            // Activities already under the new unit with a moved uid take the copy's fields in place
            // of being deleted, as their own stages still refer to them; the copy, whose id equals
            // theirs, is not saved.
            objs = new Object[] { bunId, projectId };
            List<ProjectMonitorTestActivity> listTestActis2 = this.commonDao.findObjectsByQuery(hqlTestActi, objs, 0);
            List<ProjectMonitorTestActivity> de = new ArrayList<>();
            if (!listTestActis2.isEmpty()) {
                for (int i = 0; i < listTestActis2.size(); i++) {
                    ProjectMonitorTestActivity p = listTestActis2.get(i);
                    ProjectMonitorTestActivity s = mapTestActi.get(p.getId().getActivityUid());
                    if (s != null) {
                        BeanUtils.copyProperties(p, s);
                        listTestActi.remove(s);
                        de.add(p);
                    }
                }
                if (!de.isEmpty()) {
                    this.commonDao.batchUpdate(de);
                }
            }
            this.commonDao.batchSave(listTestActi);
        }
        return listTestActis;
    }
    
    
    /**
     * Case ticket ids hold the unit and project as plain ids rather than associations, so the copy
     * sets bunId and projectId directly. The old rows are deleted first, new-unit rows with the
     * same ticket, case and desc uids are deleted next, and every copy is then saved.
     */
    private void deleteCaseTickets(Project project, String oldBUId, ProjectMonitorBUnits newPMBU) throws IllegalAccessException,
    InvocationTargetException {
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        String hqlCaseTicket = "FROM RProjectMonitorCaseTicket p WHERE p.id.BUnitId=?  AND p.id.projectId=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<RProjectMonitorCaseTicket> listCaseticket = this.commonDao.findObjectsByQuery(hqlCaseTicket, objs, 0);
        if (!listCaseticket.isEmpty()) {
            List<RProjectMonitorCaseTicket> listCaseTicket2 = new ArrayList<>();
            Map<String, RProjectMonitorCaseTicket> mapTestTickets = new HashMap<>();
            for (RProjectMonitorCaseTicket l : listCaseticket) {
                RProjectMonitorCaseTicket temp = new RProjectMonitorCaseTicket();
                BeanUtils.copyProperties(temp, l);
                RProjectMonitorCaseTicketId id = new RProjectMonitorCaseTicketId();
                id.setTicketUid(l.getId().getTicketUid());
                id.setDescCaseUid(l.getId().getDescCaseUid());
                id.setTestDescUid(l.getId().getTestDescUid());
                id.setProjectId(projectId);
                id.setBUnitId(bunId);
                temp.setId(id);
                listCaseTicket2.add(temp);
                // The key concatenates ticket, case and desc uids with no separator, e.g. t1, c2
                // and d3 give t1c2d3.
                mapTestTickets.put(l.getId().getTicketUid() + l.getId().getDescCaseUid() + l.getId().getTestDescUid(), l);
            }
            this.commonDao.deleteAll(listCaseticket);
            objs = new Object[] { bunId, projectId };
            List<RProjectMonitorCaseTicket> listCaseticket2 = this.commonDao.findObjectsByQuery(hqlCaseTicket, objs, 0);
            List<RProjectMonitorCaseTicket> del6 = new ArrayList<>();
            if (!listCaseticket2.isEmpty()) {
                for (int i = 0; i < listCaseticket2.size(); i++) {
                    RProjectMonitorCaseTicket p = listCaseticket2.get(i);
                    if (mapTestTickets.containsKey(p.getId().getTicketUid() + p.getId().getDescCaseUid() + p.getId().getTestDescUid())) {
                        del6.add(p);
                    }
                }
                if (!del6.isEmpty()) {
                    this.commonDao.deleteAll(del6);
                }
            }
            this.commonDao.batchSave(listCaseTicket2);
        }
    }
    
    /**
     * Copies each old-unit test ticket under the new unit, deletes new-unit tickets with the same
     * ticketUid and saves every copy. The old tickets are left stored and returned; the caller
     * deletes them after the case ticket helper has run.
     */
    private List<ProjectMonitorTestTicket> deleteTestTickets(Project project, String oldBUId, ProjectMonitorBUnits newPMBU)
        throws IllegalAccessException, InvocationTargetException {
        int bunId = newPMBU.getBUnitId();
        int projectId = project.getId();
        
        String hqlTestTicket = "FROM ProjectMonitorTestTicket p WHERE p.id.projectMonitorBUnits.BUnitId=?  AND p.id.project.id=?";
        Object[] objs = new Object[] { Integer.valueOf(oldBUId), projectId };
        List<ProjectMonitorTestTicket> listTestTickets = this.commonDao.findObjectsByQuery(hqlTestTicket, objs, 0);
        if (!listTestTickets.isEmpty()) {
            List<ProjectMonitorTestTicket> listTestTicket2 = new ArrayList<>();
            Map<String, ProjectMonitorTestTicket> mapTestTickets = new HashMap<>();
            for (ProjectMonitorTestTicket l : listTestTickets) {
                ProjectMonitorTestTicket temp = new ProjectMonitorTestTicket();
                BeanUtils.copyProperties(temp, l);
                ProjectMonitorTestTicketId id = new ProjectMonitorTestTicketId();
                id.setTicketUid(l.getId().getTicketUid());
                id.setProject(project);
                id.setProjectMonitorBUnits(newPMBU);
                temp.setId(id);
                listTestTicket2.add(temp);
                // The map holds the original row and is used only for ticketUid membership.
                mapTestTickets.put(l.getId().getTicketUid(), l);
            }
            objs = new Object[] { bunId, projectId };
            List<ProjectMonitorTestTicket> listTestTickets2 = this.commonDao.findObjectsByQuery(hqlTestTicket, objs, 0);
            List<ProjectMonitorTestTicket> del5 = new ArrayList<>();
            if (!listTestTickets2.isEmpty()) {
                for (int i = 0; i < listTestTickets2.size(); i++) {
                    ProjectMonitorTestTicket p = listTestTickets2.get(i);
                    if (mapTestTickets.containsKey(p.getId().getTicketUid())) {
                        del5.add(p);
                    }
                }
                if (!del5.isEmpty()) {
                    // Clashing new-unit tickets are deleted, so the old unit's copies replace them
                    // when saved below.
                    this.commonDao.deleteAll(del5);
                }
            }
            this.commonDao.batchSave(listTestTicket2);
        }
        return listTestTickets;
    }
    
}
