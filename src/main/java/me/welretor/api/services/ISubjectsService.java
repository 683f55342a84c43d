/*
 * Declares the single call that lists the application's subjects.
 */
package me.welretor.api.services;

import java.util.List;

import me.welretor.api.model.Subject;

/**
 * Subjects (categories) of the application.
 */
public interface ISubjectsService {

	public List<Subject> getLocalSubjects() throws ResponseException;
}
